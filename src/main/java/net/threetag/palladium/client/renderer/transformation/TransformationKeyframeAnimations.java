package net.threetag.palladium.client.renderer.transformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.KeyframeAnimation;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.entity.animation.json.AnimationLoader;
import net.threetag.palladium.addonpack.log.AddonPackLog;
import net.threetag.palladium.client.util.ModelUtil;
import net.threetag.palladium.logic.context.DataContext;

import org.jetbrains.annotations.Nullable;

/**
 * The keyframe animations of a {@link TransformationRenderer}, baked onto the renderer's model.
 * <p>
 * Idle and walk play permanently, attacks play after a swing. On top of those, conditional animations play while
 * their conditions hold, and fade out over their fade out time once they no longer do before they reset again.
 * The {@code fade} is the weight a conditional animation is applied with.
 */
public class TransformationKeyframeAnimations {

    @Nullable
    private final KeyframeAnimation idle;
    @Nullable
    private final KeyframeAnimation walk;
    /**
     * Both default to 1 when no walk settings are given.
     */
    private final float walkSpeed;
    private final float walkScale;
    private final List<Attack> attacks;
    private final List<Conditional> conditionals;

    private TransformationKeyframeAnimations(@Nullable KeyframeAnimation idle, @Nullable KeyframeAnimation walk, float walkSpeed, float walkScale, List<Attack> attacks, List<Conditional> conditionals) {
        this.idle = idle;
        this.walk = walk;
        this.walkSpeed = walkSpeed;
        this.walkScale = walkScale;
        this.attacks = attacks;
        this.conditionals = conditionals;
    }

    /**
     * Bakes the settings onto the model. Animations that reference unknown files or don't fit the model are skipped.
     *
     * @param settings    the unbaked settings
     * @param model       the model the animations are baked against
     * @param boneMapping maps bone names to model part names, used to resolve the follow-look parts
     * @return the baked animations, or {@code null} if there are none
     */
    @Nullable
    public static TransformationKeyframeAnimations bake(TransformationRenderer.KeyframeAnimations settings, Model<?> model, Map<String, String> boneMapping) {
        if (settings.isEmpty()) {
            return null;
        }
        var rootPart = model.root();
        var idle = settings.idle().map(id -> bake(id, definition(id), rootPart)).orElse(null);
        var walk = settings.walk().map(walkAnimation -> bake(walkAnimation.animation(), definition(walkAnimation.animation()), rootPart)).orElse(null);
        var attacks = new ArrayList<Attack>();
        for (var id : settings.attack()) {
            var definition = definition(id);
            var animation = bake(id, definition, rootPart);
            // Attacks that fail to bake are dropped. Attack indices therefore count only the baked
            // attacks, not the order in the settings.
            if (animation != null) {
                // The definition is non-null here, because bake returns non-null only for a
                // non-null definition.
                attacks.add(new Attack(animation, definition.lengthInSeconds()));
            }
        }
        var conditionals = new ArrayList<Conditional>();
        for (var conditional : settings.conditional()) {
            var animation = bake(conditional.animation(), definition(conditional.animation()), rootPart);
            if (animation != null) {
                // Follow-look names go through the bone mapping and fall back to the name itself.
                // Parts that can't be resolved are dropped.
                var followLook = conditional.followLook().stream().map(name -> ModelUtil.resolvePart(model, boneMapping.getOrDefault(name, name))).filter(Objects::nonNull).toList();
                conditionals.add(new Conditional(animation, conditional, followLook));
            }
        }
        var walkSettings = settings.walk().orElse(null);
        return new TransformationKeyframeAnimations(idle, walk, walkSettings != null ? walkSettings.speed() : 1F, walkSettings != null ? walkSettings.scale() : 1F, List.copyOf(attacks), List.copyOf(conditionals));
    }

    @Nullable
    private static AnimationDefinition definition(Identifier id) {
        var definition = AnimationLoader.INSTANCE.getAnimationHolder(id).getOrNull();
        if (definition == null) {
            AddonPackLog.error("Unknown keyframe animation {}. Skipping it for the transformation model.", id);
        }
        return definition;
    }

    @Nullable
    private static KeyframeAnimation bake(Identifier id, @Nullable AnimationDefinition definition, ModelPart rootPart) {
        if (definition == null) {
            return null;
        }
        try {
            // Baking throws IllegalArgumentException when the animation doesn't fit the part tree.
            // It is logged and the animation is skipped, so one bad file doesn't stop the others.
            return definition.bake(rootPart);
        } catch (IllegalArgumentException e) {
            AddonPackLog.error("Keyframe animation {} doesn't fit the transformation model: {}", id, e.getMessage());
            return null;
        }
    }

    public boolean hasWalk() {
        return this.walk != null;
    }

    public int getAttackCount() {
        return this.attacks.size();
    }

    /**
     * Advances the conditional animation fades.
     *
     * @param entity the transformed entity, called once per tick
     */
    public void tick(LivingEntity entity) {
        if (this.conditionals.isEmpty()) {
            return;
        }
        var data = DataContext.forEntity(entity);
        for (var conditional : this.conditionals) {
            conditional.tick(entity, data);
        }
    }

    /**
     * Snapshots the playback state of the current frame.
     *
     * @param activeAttack  the index of the attack that plays this frame, or -1
     * @param attackSeconds the time in seconds of the active attack
     * @param entityAge     the tick count of the entity
     * @param partialTick   delta of this frame
     * @return the playback snapshot
     */
    public Playback playback(int activeAttack, float attackSeconds, int entityAge, float partialTick) {
        var conditionals = new ArrayList<ConditionalPlayback>();
        for (var conditional : this.conditionals) {
            if (conditional.started) {
                var settings = conditional.settings;
                // Seconds are (start offset + elapsed ticks * speed) / 20. For example, a start of
                // 10, 30 ticks elapsed, a partial tick of 0.5 and a speed of 2 give (10 + 30.5 *
                // 2) / 20 = 3.55 seconds. The fade is interpolated between the last two ticks.
                conditionals.add(new ConditionalPlayback(conditional, (settings.start() + (entityAge - conditional.start + partialTick) * settings.speed()) / 20F, Mth.lerp(partialTick, conditional.fadeO, conditional.fade)));
            }
        }
        return new Playback(this, activeAttack, attackSeconds, conditionals);
    }

    private record Attack(KeyframeAnimation animation, float length) {
    }

    private static class Conditional {

        private final KeyframeAnimation animation;
        private final TransformationRenderer.ConditionalAnimation settings;
        private final List<ModelPart> followLook;
        private boolean started;
        private int start;
        private float fade;
        private float fadeO;

        private Conditional(KeyframeAnimation animation, TransformationRenderer.ConditionalAnimation settings, List<ModelPart> followLook) {
            this.animation = animation;
            this.settings = settings;
            this.followLook = followLook;
        }

        private void tick(LivingEntity entity, DataContext data) {
            // The previous fade is kept so playback can interpolate between ticks.
            this.fadeO = this.fade;
            if (this.settings.conditions().test(data)) {
                // The start time is taken only on the first tick the conditions hold. If they hold
                // again mid fade-out, the animation keeps its original start.
                if (!this.started) {
                    this.started = true;
                    this.start = entity.tickCount;
                }
                // There is no fade-in: the weight jumps straight to 1 and stays there while the
                // conditions hold.
                this.fade = 1F;
            } else if (this.started) {
                // The fade drops by 1 / fadeOut per tick. For example, a fadeOut of 4 gives 0.75,
                // 0.5, 0.25, 0. A fadeOut of zero or less cuts the animation at once.
                this.fade = this.settings.fadeOut() > 0 ? Math.max(0F, this.fade - 1F / this.settings.fadeOut()) : 0F;
                if (this.fade <= 0F) {
                    // Resetting makes the next match restart the animation from its start offset.
                    this.started = false;
                }
            }
        }
    }

    private record ConditionalPlayback(Conditional conditional, float seconds, float fade) {
    }

    /**
     * The animation snapshot of a single frame. Apply it onto the model part tree the animations have been baked
     * against.
     */
    public record Playback(TransformationKeyframeAnimations animations, int attackIndex, float attackSeconds, List<ConditionalPlayback> conditionals) {

        public boolean isAttacking() {
            // The index is bounds-checked against the baked attacks. Once the attack time passes
            // the attack's length, nothing plays until the next swing.
            return this.attackIndex >= 0 && this.attackIndex < this.animations.attacks.size() && this.attackSeconds >= 0F && this.attackSeconds < this.animations.attacks.get(this.attackIndex).length();
        }

        /**
         * Plays idle and walk, the attack and the conditional animations onto the model part tree the animations
         * have been baked against.
         *
         * @param state the state of the entity in the current frame
         */
        public void apply(LivingEntityRenderState state) {
            if (this.animations.idle != null) {
                // Age in ticks times 50 ms per tick gives the elapsed milliseconds the animation
                // expects.
                this.animations.idle.apply((long) (state.ageInTicks * 50F), 1F);
            }
            if (this.animations.walk != null) {
                this.animations.walk.applyWalk(state.walkAnimationPos, state.walkAnimationSpeed, this.animations.walkSpeed, this.animations.walkScale);
            }
            if (this.isAttacking()) {
                // Converts attack seconds to milliseconds.
                this.animations.attacks.get(this.attackIndex).animation().apply((long) (this.attackSeconds * 1000F), 1F);
            }
            for (var conditional : this.conditionals) {
                // Each conditional animation is applied with its fade as the weight.
                conditional.conditional().animation.apply((long) (conditional.seconds() * 1000F), conditional.fade());
                // follow-look parts add the entity's look rotation, weighted by the fade
                for (var part : conditional.conditional().followLook) {
                    // The look angles are in degrees and are converted to radians. They add to
                    // whatever rotation the animations left on the part.
                    part.xRot += state.xRot * Mth.DEG_TO_RAD * conditional.fade();
                    part.yRot += state.yRot * Mth.DEG_TO_RAD * conditional.fade();
                }
            }
        }
    }
}
