package net.threetag.palladium.logic.value;

import com.mojang.serialization.Codec;
import net.minecraft.resources.Identifier;
import org.jetbrains.annotations.Nullable;

import net.threetag.palladium.Palladium;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.registry.TypeRegistry;

/**
 * A value that is computed from a {@link DataContext} whenever it is needed.
 */
public abstract class Value {

    public static final TypeRegistry<ValueSerializer<?>> REGISTRY = new TypeRegistry<>("value");
    /**
     * A value object with a "type", or a plain string as a fixed value.
     */
    public static final Codec<Value> CODEC = Codec.withAlternative(REGISTRY.codec().dispatch("type", Value::getSerializer, ValueSerializer::codec),
            Codec.STRING, FixedValue::new);

    static {
        REGISTRY.register(Palladium.id("energy_bar"), ValueSerializers.ENERGY_BAR);
        REGISTRY.register(Palladium.id("fixed"), ValueSerializers.FIXED);
    }

    public abstract Object get(DataContext context);

    public abstract ValueSerializer<?> getSerializer();

    /**
     * The value as an identifier, or null when it isn't one.
     */
    @Nullable
    public Identifier getAsIdentifier(DataContext context) {
        return Identifier.read(String.valueOf(this.get(context))).result().orElse(null);
    }
}
