// Stand-in for the game's default attributes of an entity type, with their base values.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {

    private final Map<Holder<Attribute>, Double> baseValues;

    private AttributeSupplier(Map<Holder<Attribute>, Double> baseValues) {
        this.baseValues = baseValues;
    }

    public Map<Holder<Attribute>, Double> baseValues() {
        return this.baseValues;
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return this.baseValues.keySet().stream().anyMatch(a -> a.value() == attribute.value());
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder builder(AttributeSupplier from) {
        var builder = new Builder();
        builder.baseValues.putAll(from.baseValues);
        return builder;
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> baseValues = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) {
            return this.add(attribute, attribute.value().getDefaultValue());
        }

        public Builder add(Holder<Attribute> attribute, double baseValue) {
            this.baseValues.put(attribute, baseValue);
            return this;
        }

        public AttributeSupplier build() {
            // The built map stays mutable through baseValues() and the builder stays usable; the
            // game's build gives an immutable map and freezes the builder.
            return new AttributeSupplier(new LinkedHashMap<>(this.baseValues));
        }
    }
}
