package net.threetag.palladium.logic.value.holder;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;

import java.util.Objects;

import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.logic.value.Value;

import org.jetbrains.annotations.Nullable;

/**
 * A float that is either fixed (a plain number in JSON) or a dynamic {@link Value} object.
 */
public class FloatValueHolder {

    public static final FloatValueHolder ZERO = new FloatValueHolder(0F);
    public static final FloatValueHolder ONE = new FloatValueHolder(1F);
    public static final Codec<FloatValueHolder> CODEC = codec(Codec.FLOAT);

    private final float fixedValue;
    @Nullable
    private final Value value;

    public FloatValueHolder(float fixedValue) {
        this(fixedValue, null);
    }

    private FloatValueHolder(float fixedValue, @Nullable Value value) {
        this.fixedValue = fixedValue;
        this.value = value;
    }

    /**
     * A holder codec whose plain numbers are read and written with the given codec, e.g. one that
     * checks a range. Dynamic values are not checked.
     */
    public static Codec<FloatValueHolder> codec(Codec<Float> fixedCodec) {
        return Codec.either(fixedCodec, Value.CODEC).xmap(
                either -> either.map(FloatValueHolder::new, value -> new FloatValueHolder(0F, value)),
                holder -> holder.value != null ? Either.right(holder.value) : Either.left(holder.fixedValue));
    }

    public float get(DataContext context) {
        if (this.value == null) {
            return this.fixedValue;
        }

        // A value that does not give a number counts as 0.
        return this.value.get(context) instanceof Number number ? number.floatValue() : 0F;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FloatValueHolder other && this.fixedValue == other.fixedValue && Objects.equals(this.value, other.value);
    }

    @Override
    public int hashCode() {
        return 31 * Float.hashCode(this.fixedValue) + Objects.hashCode(this.value);
    }

    @Override
    public String toString() {
        return this.value != null ? this.value.toString() : String.valueOf(this.fixedValue);
    }
}
