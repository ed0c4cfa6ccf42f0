// Stand-in for the game's attributes of one entity.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {

    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        // Made for every attribute at once here; the game's map makes them on first use.
        supplier.baseValues().forEach((attribute, base) -> this.instances.put(attribute.value(), new AttributeInstance(attribute, base)));
    }

    public @Nullable AttributeInstance getInstance(Holder<Attribute> attribute) {
        return this.instances.get(attribute.value());
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return this.instances.containsKey(attribute.value());
    }

    public double getValue(Holder<Attribute> attribute) {
        var instance = this.instances.get(attribute.value());
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return instance.getValue();
    }
}
