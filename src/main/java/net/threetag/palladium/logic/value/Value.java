package net.threetag.palladium.logic.value;

import com.mojang.serialization.Codec;

import net.threetag.palladium.Palladium;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.registry.TypeRegistry;

/**
 * A value that is computed from a {@link DataContext} whenever it is needed.
 */
public abstract class Value {

    public static final TypeRegistry<ValueSerializer<?>> REGISTRY = new TypeRegistry<>("value");
    public static final Codec<Value> CODEC = REGISTRY.codec().dispatch("type", Value::getSerializer, ValueSerializer::codec);

    static {
        REGISTRY.register(Palladium.id("energy_bar"), ValueSerializers.ENERGY_BAR);
    }

    public abstract Object get(DataContext context);

    public abstract ValueSerializer<?> getSerializer();
}
