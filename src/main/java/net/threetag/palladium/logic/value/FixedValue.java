/*
 * Value that returns the same string for every context. As a typed object it is read from its
 * "value" field, and Value.CODEC also turns a plain JSON string into one. Because get returns a
 * String, holders that expect a Number use their fallback instead.
 */
package net.threetag.palladium.logic.value;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.threetag.palladium.logic.context.DataContext;

/**
 * A value that is always the same text, e.g. a sound id.
 */
public class FixedValue extends Value {

    public static final MapCodec<FixedValue> CODEC = Codec.STRING.fieldOf("value").xmap(FixedValue::new, value -> value.value);

    private final String value;

    public FixedValue(String value) {
        this.value = value;
    }

    @Override
    public Object get(DataContext context) {
        return this.value;
    }

    @Override
    public ValueSerializer<?> getSerializer() {
        return ValueSerializers.FIXED;
    }

    public static class Serializer extends ValueSerializer<FixedValue> {

        @Override
        public MapCodec<FixedValue> codec() {
            return CODEC;
        }
    }
}
