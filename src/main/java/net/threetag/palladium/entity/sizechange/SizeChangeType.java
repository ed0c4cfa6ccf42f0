/*
 * Describes how a size change behaves: its duration, the allowed size range, the easing curve, how
 * attributes scale with size, optional shrink and enlarge sounds and trail ids. In CODEC every
 * field is optional, and attribute entries are merged over a built-in default set, so omitted
 * attributes still scale. At runtime clamp bounds a requested size and multiplier turns a size
 * into an attribute factor, with AttributeScaling deciding which entries count as direct
 * multipliers.
 */
package net.threetag.palladium.entity.sizechange;

import com.google.common.base.Suppliers;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.threetag.palladium.entity.PalladiumAttributes;
import net.threetag.palladium.logic.value.Value;
import net.threetag.palladium.tag.PalladiumSizeChangeTypeTags;
import net.threetag.palladium.util.Easing;
import net.threetag.palladium.util.PalladiumCodecs;

public record SizeChangeType(int duration, float minSize, float maxSize, Easing easing,
                             Map<Holder<Attribute>, AttributeScaling> attributes,
                             Optional<Value> shrinkSound,
                             Optional<Value> enlargeSound, List<Identifier> trails) {

    /**
     * Six attributes that scale one-to-one with size by default; the map is built on first use and
     * the same instance is returned afterwards.
     */
    private static final Supplier<Map<Holder<Attribute>, AttributeScaling>> DEFAULT_ATTRIBUTES =
            Suppliers.memoize(() -> Map.of(
                    Attributes.MOVEMENT_SPEED, AttributeScaling.multiplied(1.0),
                    Attributes.JUMP_STRENGTH, AttributeScaling.multiplied(1.0),
                    Attributes.GRAVITY, AttributeScaling.multiplied(1.0),
                    Attributes.ATTACK_DAMAGE, AttributeScaling.multiplied(1.0),
                    Attributes.STEP_HEIGHT, AttributeScaling.multiplied(1.0),
                    PalladiumAttributes.PUNCH_DAMAGE.getDelegate(), AttributeScaling.multiplied(1.0)));

    /**
     * Decoding layers the given entries over the defaults, so {"minecraft:gravity": 0.5} yields
     * all six defaults with gravity's scaling replaced by 0.5; a default key can be overridden but
     * not removed. Encoding drops entries equal to their default, so only the changes are written.
     */
    private static final Codec<Map<Holder<Attribute>, AttributeScaling>> ATTRIBUTES_CODEC =
            Codec.unboundedMap(Attribute.CODEC, AttributeScaling.CODEC).xmap(map -> {
                var merged = new HashMap<>(defaultAttributes());
                merged.putAll(map);
                return Map.copyOf(merged);
            }, map -> map.entrySet().stream()
                    .filter(e -> !e.getValue().equals(defaultAttributes().get(e.getKey())))
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue)));

    public static final Codec<SizeChangeType> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            PalladiumCodecs.TIME.optionalFieldOf("duration", 20).forGetter(SizeChangeType::duration),
            Codec.FLOAT.optionalFieldOf("min_size", 1F / 16F).forGetter(SizeChangeType::minSize),
            Codec.FLOAT.optionalFieldOf("max_size", 16F).forGetter(SizeChangeType::maxSize),
            Easing.CODEC.optionalFieldOf("easing", Easing.LINEAR).forGetter(SizeChangeType::easing),
            ATTRIBUTES_CODEC.optionalFieldOf("attributes").xmap(
                    map -> map.orElseGet(SizeChangeType::defaultAttributes),
                    map -> map.equals(defaultAttributes()) ? Optional.empty() : Optional.of(map)
            ).forGetter(SizeChangeType::attributes),
            Value.CODEC.optionalFieldOf("shrink_sound").forGetter(SizeChangeType::shrinkSound),
            Value.CODEC.optionalFieldOf("enlarge_sound").forGetter(SizeChangeType::enlargeSound),
            ExtraCodecs.compactListCodec(Identifier.CODEC).optionalFieldOf("trails", List.of()).forGetter(SizeChangeType::trails)
    ).apply(instance, SizeChangeType::new));

    public static Map<Holder<Attribute>, AttributeScaling> defaultAttributes() {
        return DEFAULT_ATTRIBUTES.get();
    }

    public static boolean isDestructive(Holder<SizeChangeType> type) {
        return type.is(PalladiumSizeChangeTypeTags.DESTRUCTIVE);
    }

    /**
     * Math.clamp throws IllegalArgumentException when the lower bound exceeds the upper, so
     * minSize must not be greater than maxSize.
     */
    public float clamp(float size) {
        return Math.clamp(size, this.minSize, this.maxSize);
    }

    /**
     * Returns 1 for attributes with no entry and for entries that isModifier flags; otherwise 1
     * plus amount, e.g. size 2 with scaling 1.0 gives 2, size 0.5 gives 0.5, and size 2 with
     * scaling 0.5 gives 1.5.
     */
    public float multiplier(Holder<Attribute> attribute, float sizeContribution) {
        var scaling = this.attributes.get(attribute);
        return scaling == null || scaling.isModifier(attribute) ? 1F : 1F + (float) scaling.amount(sizeContribution);
    }

    /**
     * Per-attribute scaling strength plus the modifier operation it goes with; the operation
     * defaults to ADD_MULTIPLIED_TOTAL.
     */
    public record AttributeScaling(double scaling, AttributeModifier.Operation operation) {

        private static final Codec<AttributeScaling> FULL_CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.DOUBLE.fieldOf("scaling").forGetter(AttributeScaling::scaling),
                AttributeModifier.Operation.CODEC.optionalFieldOf("operation", AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL).forGetter(AttributeScaling::operation)
        ).apply(instance, AttributeScaling::new));

        /**
         * Accepts a bare number as shorthand for a multiplied scaling, or an object with "scaling"
         * and optional "operation"; ADD_MULTIPLIED_TOTAL scalings are written back as the bare
         * number, so 0.5 round-trips unchanged.
         */
        public static final Codec<AttributeScaling> CODEC = Codec.either(Codec.DOUBLE, FULL_CODEC).xmap(
                either -> either.map(AttributeScaling::multiplied, scaling -> scaling),
                scaling -> scaling.operation == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
                        ? Either.left(scaling.scaling) : Either.right(scaling)
        );

        public static AttributeScaling multiplied(double scaling) {
            return new AttributeScaling(scaling, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        }

        /**
         * Deviation from normal size times strength: zero at size 1, and size 3 with scaling 0.5
         * gives 1.0.
         */
        public double amount(float sizeContribution) {
            return (sizeContribution - 1F) * this.scaling;
        }

        /**
         * True when the scaling uses another operation or targets an attribute outside the default
         * set; multiplier then returns 1 for it.
         */
        public boolean isModifier(Holder<Attribute> attribute) {
            return this.operation != AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL || !defaultAttributes().containsKey(attribute);
        }
    }

}
