/*
 * Defines a data-driven transformation: transition durations into and out of it, which phases lock
 * movement or grant invulnerability, optional body dimensions, and actions run when transforming
 * or reverting starts and ends. Every field is optional in CODEC and defaults to an instant
 * transition with no effects, while HOLDER_CODEC refers to registered transformations by id.
 * Dimensions decides the entity's size per pose, either from absolute sizes given for that pose or
 * by scaling vanilla dimensions in proportion to the standing override.
 */
package net.threetag.palladium.entity.transformation;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.threetag.palladium.logic.action.Action;
import net.threetag.palladium.registry.PalladiumRegistryKeys;
import net.threetag.palladium.util.PalladiumCodecs;

public record Transformation(Transition transition, Phase lockMovement, Phase invulnerable,
                             Optional<Dimensions> dimensions,
                             Actions actions) {

    public static final Codec<Transformation> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Transition.CODEC.optionalFieldOf("transition", Transition.INSTANT).forGetter(Transformation::transition),
            Phase.CODEC.optionalFieldOf("lock_movement", Phase.NONE).forGetter(Transformation::lockMovement),
            Phase.CODEC.optionalFieldOf("invulnerable", Phase.NONE).forGetter(Transformation::invulnerable),
            Dimensions.CODEC.optionalFieldOf("dimensions").forGetter(Transformation::dimensions),
            Actions.CODEC.optionalFieldOf("actions", Actions.EMPTY).forGetter(Transformation::actions)
    ).apply(instance, Transformation::new));

    public static final Codec<Holder<Transformation>> HOLDER_CODEC = RegistryFixedCodec.create(PalladiumRegistryKeys.TRANSFORMATION);

    /**
     * Phase in which an effect applies; matches takes whether the entity is transforming and
     * whether it is reverting, so BOTH matches either and NONE never matches.
     */
    public enum Phase implements StringRepresentable {
        NONE("none"), TRANSFORMING("transforming"), REVERTING("reverting"), BOTH("both");

        public static final Codec<Phase> CODEC = StringRepresentable.fromEnum(Phase::values);

        private final String name;

        Phase(String name) {
            this.name = name;
        }

        public boolean matches(boolean transforming, boolean reverting) {
            return switch (this) {
                case NONE -> false;
                case TRANSFORMING -> transforming;
                case REVERTING -> reverting;
                case BOTH -> transforming || reverting;
            };
        }

        @Override
        public String getSerializedName() {
            return this.name;
        }
    }

    /**
     * Both durations default to 0, the same as INSTANT.
     */
    public record Transition(int inDuration, int outDuration) {

        public static final Transition INSTANT = new Transition(0, 0);

        public static final Codec<Transition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                PalladiumCodecs.TIME.optionalFieldOf("in_duration", 0).forGetter(Transition::inDuration),
                PalladiumCodecs.TIME.optionalFieldOf("out_duration", 0).forGetter(Transition::outDuration)
        ).apply(instance, Transition::new));

    }

    /**
     * The standing size is read from width, height and eye_height fields at the Dimensions
     * object's own level, while "poses" maps pose names to separate size objects.
     */
    public record Dimensions(Size standing, Map<Pose, Size> poses) {

        public static final Codec<Dimensions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Size.MAP_CODEC.forGetter(Dimensions::standing),
                Codec.unboundedMap(Pose.CODEC, Size.MAP_CODEC.codec()).optionalFieldOf("poses", Collections.emptyMap()).forGetter(Dimensions::poses)
        ).apply(instance, Dimensions::new));

        /**
         * A pose-specific size wins outright; otherwise each axis is scaled by the override's
         * ratio to vanilla standing, so a standing override of 1.2 by 3.6 over vanilla 0.6 by 1.8
         * doubles both axes and turns a 1.5 tall crouching box into 3.0.
         */
        public EntityDimensions apply(Pose pose, EntityDimensions vanilla, EntityDimensions vanillaStanding) {
            var size = this.poses.get(pose);
            if (size != null) {
                return size.toDimensions(vanilla);
            }

            float widthFactor = this.standing.width() / vanillaStanding.width();
            float heightFactor = this.standing.height() / vanillaStanding.height();
            var dimensions = vanilla.scale(widthFactor, heightFactor);
            // An eye height override is applied as a ratio: vanilla crouching eye 1.27 times
            // override 3.0 over vanilla standing eye 1.62 gives about 2.35; without an override
            // the eye height left by scale is kept.
            return this.standing.eyeHeight().map(eyeHeight -> {
                var scaledEyeHeight = vanilla.eyeHeight() * eyeHeight / vanillaStanding.eyeHeight();
                return dimensions.withEyeHeight(scaledEyeHeight);
            }).orElse(dimensions);
        }

    }

    /**
     * All three values must be positive on decode, which keeps the width and height factors in
     * apply and toDimensions positive.
     */
    public record Size(float width, float height, Optional<Float> eyeHeight) {

        public static final MapCodec<Size> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("width").forGetter(Size::width),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("height").forGetter(Size::height),
                ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("eye_height").forGetter(Size::eyeHeight)
        ).apply(instance, Size::new));

        /**
         * Rescales the vanilla box to exactly this width and height, e.g. vanilla width 0.6 and
         * width 0.9 gives factor 1.5; an eye height here is used as an absolute value, not scaled.
         */
        public EntityDimensions toDimensions(EntityDimensions vanilla) {
            var dimensions = vanilla.scale(this.width / vanilla.width(), this.height / vanilla.height());
            return this.eyeHeight.map(dimensions::withEyeHeight).orElse(dimensions);
        }

    }

    /**
     * Action lists run at the start and end of transforming and of reverting; each defaults to
     * empty.
     */
    public record Actions(List<Action> transformStart, List<Action> transformEnd, List<Action> revertStart,
                          List<Action> revertEnd) {

        public static final Actions EMPTY = new Actions(List.of(), List.of(), List.of(), List.of());

        public static final Codec<Actions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Action.LIST_CODEC.optionalFieldOf("on_transform_start", Collections.emptyList()).forGetter(Actions::transformStart),
                Action.LIST_CODEC.optionalFieldOf("on_transform_end", Collections.emptyList()).forGetter(Actions::transformEnd),
                Action.LIST_CODEC.optionalFieldOf("on_revert_start", Collections.emptyList()).forGetter(Actions::revertStart),
                Action.LIST_CODEC.optionalFieldOf("on_revert_end", Collections.emptyList()).forGetter(Actions::revertEnd)
        ).apply(instance, Actions::new));

    }

}
