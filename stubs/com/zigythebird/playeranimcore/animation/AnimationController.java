// Stand-in for PlayerAnimationLib's animation controller: asks its state handler for the animation each frame,
// blends from the previous one over the given ticks, and poses its registered bones that the animations move.
package com.zigythebird.playeranimcore.animation;

import com.zigythebird.playeranim.PlayerAnimResources;
import com.zigythebird.playeranimcore.bones.PlayerAnimBone;
import com.zigythebird.playeranimcore.enums.PlayState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

public abstract class AnimationController {

    protected final AnimationStateHandler stateHandler;
    protected final Map<String, PlayerAnimBone> bones = new LinkedHashMap<>();
    protected final Map<String, PlayerAnimBone> activeBones = new LinkedHashMap<>();
    private @Nullable Identifier current, previous;
    private float time, start, fadeTicks;

    protected AnimationController(AnimationStateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    public void registerPlayerAnimBone(String name) {
        this.bones.put(name, new PlayerAnimBone(name));
    }

    public void forceAnimationReset() {
        this.activeBones.clear();
        this.bones.forEach((name, bone) -> {
            if (pose(this.current, name) != null || pose(this.previous, name) != null) {
                this.activeBones.put(name, bone);
            }
        });
    }

    public void setupAnim(AnimationData data) {
        this.time = data.time();
        if (this.stateHandler.handle(this, data, this::setAnimation) == PlayState.STOP) {
            this.current = this.previous = null;
            this.activeBones.clear();
        }
    }

    private void setAnimation(@Nullable Identifier animation, int fadeTicks) {
        if (!Objects.equals(animation, this.current)) {
            this.previous = this.current;
            this.current = animation;
            this.start = this.time;
            this.fadeTicks = fadeTicks;
            this.forceAnimationReset();
        }
    }

    public @Nullable Identifier getCurrentAnimation() {
        return this.current;
    }

    /**
     * How far the switch from the previous animation has got, 0 to 1.
     */
    public float getWeight() {
        return this.fadeTicks <= 0F ? 1F : Mth.clamp((this.time - this.start) / this.fadeTicks, 0F, 1F);
    }

    public boolean isActive() {
        return this.current != null || (this.previous != null && this.getWeight() < 1F);
    }

    public boolean hasAnimationFinished() {
        var animation = this.current != null ? PlayerAnimResources.get(this.current) : null;
        return animation == null || (!animation.loop() && this.time - this.start >= animation.length() * 20F);
    }

    public void get3DTransform(PlayerAnimBone bone) {
        if (this.activeBones.containsKey(bone.getName())) {
            var from = pose(this.previous, bone.getName());
            var to = pose(this.current, bone.getName());
            blend(bone.position, from, to, PlayerAnimResources.Pose::position);
            blend(bone.rotation, from, to, PlayerAnimResources.Pose::rotation);
            blend(bone.scale, from, to, PlayerAnimResources.Pose::scale);
        }
    }

    /**
     * A bone without a pose in an animation keeps its value there.
     */
    private void blend(Vector3f value, PlayerAnimResources.@Nullable Pose from, PlayerAnimResources.@Nullable Pose to, Function<PlayerAnimResources.Pose, Vector3f> part) {
        var end = to != null ? part.apply(to) : new Vector3f(value);
        value.set(from != null ? part.apply(from) : value).lerp(end, this.getWeight());
    }

    private static PlayerAnimResources.@Nullable Pose pose(@Nullable Identifier animation, String bone) {
        var loaded = animation != null ? PlayerAnimResources.get(animation) : null;
        return loaded != null ? loaded.bones().get(bone) : null;
    }

    public interface AnimationStateHandler {
        PlayState handle(AnimationController controller, AnimationData data, AnimationSetter setter);
    }

    @FunctionalInterface
    public interface AnimationSetter {
        /**
         * @param animation the animation to switch to, or null to fade out
         */
        void setAnimation(@Nullable Identifier animation, int fadeTicks);
    }
}
