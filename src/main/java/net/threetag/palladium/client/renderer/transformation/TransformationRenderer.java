/*
 * Decodes from JSON how a transformation is drawn on the client, as nested records: the in and out
 * animations of the transition, a model layer per skin type, the texture, a bone mapping, the
 * bones that carry items, keyframe animations and the crouch pose. Each nested record supplies its
 * own codec and default constant, and the outer codec falls back to those constants for missing
 * fields. Small accessors on the records turn optional fields into nullable values, so callers can
 * test for null.
 */
package net.threetag.palladium.client.renderer.transformation;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;
import net.threetag.palladium.client.model.DynamicModelLayer;
import net.threetag.palladium.logic.condition.Condition;
import net.threetag.palladium.client.texture.ClientTextureSources;
import net.threetag.palladium.texture.TextureSource;
import net.threetag.palladium.util.PalladiumCodecs;

import org.jetbrains.annotations.Nullable;

/**
 * How a transformation looks on the client, loaded under the transformation's id.
 *
 * @param boneMapping vanilla part names ("head", "body", "right_arm", ...) to the model's part names
 */
public record TransformationRenderer(Transition transition, ModelLayers modelLayer, TextureSource texture, Map<String, String> boneMapping, ItemBones itemBones,
                                     KeyframeAnimations keyframeAnimations, boolean applyVanillaMovement, CrouchSettings crouch, boolean enableHandItems, boolean enableHeadItem) {

    /**
     * Only model_layer and texture are required. apply_vanilla_movement, hand_items and head_item
     * default to true, and every other field falls back to its record's default constant.
     */
    public static final Codec<TransformationRenderer> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Transition.CODEC.optionalFieldOf("transition", Transition.DEFAULT).forGetter(TransformationRenderer::transition),
            ModelLayers.CODEC.fieldOf("model_layer").forGetter(TransformationRenderer::modelLayer),
            ClientTextureSources.CODEC.fieldOf("texture").forGetter(TransformationRenderer::texture),
            Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("bone_mapping", Map.of()).forGetter(TransformationRenderer::boneMapping),
            ItemBones.CODEC.optionalFieldOf("item_bones", ItemBones.DEFAULT).forGetter(TransformationRenderer::itemBones),
            KeyframeAnimations.CODEC.optionalFieldOf("keyframe_animations", KeyframeAnimations.EMPTY).forGetter(TransformationRenderer::keyframeAnimations),
            Codec.BOOL.optionalFieldOf("apply_vanilla_movement", true).forGetter(TransformationRenderer::applyVanillaMovement),
            CrouchSettings.CODEC.optionalFieldOf("crouch", CrouchSettings.VANILLA).forGetter(TransformationRenderer::crouch),
            Codec.BOOL.optionalFieldOf("hand_items", true).forGetter(TransformationRenderer::enableHandItems),
            Codec.BOOL.optionalFieldOf("head_item", true).forGetter(TransformationRenderer::enableHeadItem)
    ).apply(instance, TransformationRenderer::new));

    /**
     * @param in  the player animation while transforming; out while reverting
     */
    public record Transition(boolean showDuringTransition, Optional<Identifier> in, Optional<Identifier> out, int outBlendTransition) {

        /**
         * Used when "transition" is absent: the model is not shown during the transition, there is
         * no in or out animation and the blend time is 0.
         */
        public static final Transition DEFAULT = new Transition(false, Optional.empty(), Optional.empty(), 0);
        /**
         * Both animation ids are optional, and out_blend_transition is read through the project's
         * time codec, defaulting to 0.
         */
        public static final Codec<Transition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.BOOL.optionalFieldOf("show_during_transition", false).forGetter(Transition::showDuringTransition),
                Identifier.CODEC.optionalFieldOf("in_animation").forGetter(Transition::in),
                Identifier.CODEC.optionalFieldOf("out_animation").forGetter(Transition::out),
                PalladiumCodecs.TIME.optionalFieldOf("out_blend_transition", 0).forGetter(Transition::outBlendTransition)
        ).apply(instance, Transition::new));

        /**
         * Null when no in_animation was given.
         */
        @Nullable
        public Identifier inAnimation() {
            return this.in.orElse(null);
        }

        /**
         * Null when no out_animation was given.
         */
        @Nullable
        public Identifier outAnimation() {
            return this.out.orElse(null);
        }
    }

    /**
     * One layer for both skin types, or {"normal": ..., "slim": ...}.
     */
    public record ModelLayers(DynamicModelLayer normal, DynamicModelLayer slim) {

        /**
         * The object form with "normal" and "slim" is tried first, and a bare layer is the
         * fallback that fills both fields. For example, a single layer L decodes to ModelLayers(L,
         * L). Encoding always uses the object form.
         */
        public static final Codec<ModelLayers> CODEC = Codec.withAlternative(RecordCodecBuilder.create(instance -> instance.group(
                DynamicModelLayer.CODEC.fieldOf("normal").forGetter(ModelLayers::normal),
                DynamicModelLayer.CODEC.fieldOf("slim").forGetter(ModelLayers::slim)
        ).apply(instance, ModelLayers::new)), DynamicModelLayer.CODEC, layer -> new ModelLayers(layer, layer));

        /**
         * Pass true for the slim skin layer and false for the normal one.
         */
        public DynamicModelLayer get(boolean slim) {
            return slim ? this.slim : this.normal;
        }
    }

    public record ItemBones(String head, Optional<String> right, Optional<String> left) {

        /**
         * Used when item_bones is absent: head items go on the part named "head", and neither arm
         * part is named.
         */
        public static final ItemBones DEFAULT = new ItemBones("head", Optional.empty(), Optional.empty());
        /**
         * "head" defaults to "head" even when item_bones is given without it, which matches
         * DEFAULT. The arm fields stay empty unless set.
         */
        public static final Codec<ItemBones> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.optionalFieldOf("head", "head").forGetter(ItemBones::head),
                Codec.STRING.optionalFieldOf("right_arm").forGetter(ItemBones::right),
                Codec.STRING.optionalFieldOf("left_arm").forGetter(ItemBones::left)
        ).apply(instance, ItemBones::new));

        /**
         * Null when right_arm was not given.
         */
        @Nullable
        public String rightArm() {
            return this.right.orElse(null);
        }

        /**
         * Null when left_arm was not given.
         */
        @Nullable
        public String leftArm() {
            return this.left.orElse(null);
        }
    }

    /**
     * @param attack one per swing, in turn
     */
    public record KeyframeAnimations(Optional<Identifier> idle, Optional<Walk> walk, List<Identifier> attack, List<ConditionalAnimation> conditional) {

        /**
         * Used when keyframe_animations is absent, and isEmpty returns true for it.
         */
        public static final KeyframeAnimations EMPTY = new KeyframeAnimations(Optional.empty(), Optional.empty(), List.of(), List.of());
        /**
         * "attack" accepts either a single id or a list through compactListCodec. Each conditional
         * entry needs at least an animation and conditions.
         */
        public static final Codec<KeyframeAnimations> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.optionalFieldOf("idle").forGetter(KeyframeAnimations::idle),
                Walk.CODEC.optionalFieldOf("walk").forGetter(KeyframeAnimations::walk),
                ExtraCodecs.compactListCodec(Identifier.CODEC).optionalFieldOf("attack", List.of()).forGetter(KeyframeAnimations::attack),
                ConditionalAnimation.CODEC.listOf().optionalFieldOf("conditional", List.of()).forGetter(KeyframeAnimations::conditional)
        ).apply(instance, KeyframeAnimations::new));

        public boolean isEmpty() {
            // True only when none of the four kinds is set. EMPTY is one such value, and any
            // single idle or attack id makes it false.
            return this.idle.isEmpty() && this.walk.isEmpty() && this.attack.isEmpty() && this.conditional.isEmpty();
        }
    }

    /**
     * An animation id alone, or with its speed and scale.
     */
    public record Walk(Identifier animation, float speed, float scale) {

        /**
         * A bare id is accepted as the fallback and gets speed 1 and scale 1. In the object form
         * "animation" is required, and speed and scale each default to 1. Encoding writes the
         * object form.
         */
        public static final Codec<Walk> CODEC = Codec.withAlternative(RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.fieldOf("animation").forGetter(Walk::animation),
                Codec.FLOAT.optionalFieldOf("speed", 1F).forGetter(Walk::speed),
                Codec.FLOAT.optionalFieldOf("scale", 1F).forGetter(Walk::scale)
        ).apply(instance, Walk::new)), Identifier.CODEC, id -> new Walk(id, 1F, 1F));
    }

    /**
     * Plays while the conditions hold, then fades out over the fade out ticks.
     *
     * @param followLook parts that also turn with the look
     * @param start      in ticks
     */
    public record ConditionalAnimation(Identifier animation, List<String> followLook, Condition conditions, float start, float speed, int fadeOut) {

        /**
         * animation and conditions are required. follow_look takes one string or a list, start
         * defaults to 0, speed to 1, and fade_out to 0 through the time codec.
         */
        public static final Codec<ConditionalAnimation> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.fieldOf("animation").forGetter(ConditionalAnimation::animation),
                ExtraCodecs.compactListCodec(Codec.STRING).optionalFieldOf("follow_look", List.of()).forGetter(ConditionalAnimation::followLook),
                Condition.CODEC.fieldOf("conditions").forGetter(ConditionalAnimation::conditions),
                Codec.FLOAT.optionalFieldOf("start", 0F).forGetter(ConditionalAnimation::start),
                Codec.FLOAT.optionalFieldOf("speed", 1F).forGetter(ConditionalAnimation::speed),
                PalladiumCodecs.TIME.optionalFieldOf("fade_out", 0).forGetter(ConditionalAnimation::fadeOut)
        ).apply(instance, ConditionalAnimation::new));
    }

    /**
     * Replaces vanilla's crouch: rotations in degrees, offsets in pixels.
     */
    public record CrouchSettings(float armRotation, float headY, float bodyRotation, float bodyY, float armY, float legZ) {

        /**
         * The two rotations are converted from radians to the record's degrees: 0.4 / π × 180 ≈
         * 22.9 and 0.5 / π × 180 ≈ 28.6. The offsets are 4.2, 3.2, 3.2 and 4 pixels.
         */
        public static final CrouchSettings VANILLA = new CrouchSettings(0.4F / (float) Math.PI * 180F, 4.2F, 0.5F / (float) Math.PI * 180F, 3.2F, 3.2F, 4F);
        /**
         * Each missing field falls back to its own VANILLA value, so a file can override just one.
         * For example, {"head_y": 2} keeps the other five values.
         */
        public static final Codec<CrouchSettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.FLOAT.optionalFieldOf("arm_rotation", VANILLA.armRotation).forGetter(CrouchSettings::armRotation),
                Codec.FLOAT.optionalFieldOf("head_y", VANILLA.headY).forGetter(CrouchSettings::headY),
                Codec.FLOAT.optionalFieldOf("body_rotation", VANILLA.bodyRotation).forGetter(CrouchSettings::bodyRotation),
                Codec.FLOAT.optionalFieldOf("body_y", VANILLA.bodyY).forGetter(CrouchSettings::bodyY),
                Codec.FLOAT.optionalFieldOf("arm_y", VANILLA.armY).forGetter(CrouchSettings::armY),
                Codec.FLOAT.optionalFieldOf("leg_z", VANILLA.legZ).forGetter(CrouchSettings::legZ)
        ).apply(instance, CrouchSettings::new));
    }
}
