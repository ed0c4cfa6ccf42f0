// Stand-in for the game's baked keyframe animation: adds the linearly interpolated channels to the parts, weighted.
package net.minecraft.client.animation;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import java.util.ArrayList;
import java.util.List;

public class KeyframeAnimation {

    private final AnimationDefinition definition;
    private final List<ModelPart> parts = new ArrayList<>();

    KeyframeAnimation(AnimationDefinition definition, ModelPart root) {
        this.definition = definition;
        for (var channel : definition.channels()) {
            var part = find(root, channel.bone());
            if (part == null) {
                throw new IllegalArgumentException("Cannot animate " + channel.bone() + ", which does not exist in model");
            }
            this.parts.add(part);
        }
    }

    private static @Nullable ModelPart find(ModelPart part, String name) {
        for (var child : part.children.entrySet()) {
            var found = child.getKey().equals(name) ? child.getValue() : find(child.getValue(), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void apply(long millis, float scale) {
        float seconds = millis / 1000F;
        if (this.definition.looping() && this.definition.lengthInSeconds() > 0F) {
            seconds %= this.definition.lengthInSeconds();
        }
        for (int i = 0; i < this.parts.size(); i++) {
            var part = this.parts.get(i);
            var channel = this.definition.channels().get(i);
            var v = sample(channel.keyframes(), seconds);
            switch (channel.target()) {
                case "minecraft:position" -> {
                    part.x += v.x * scale;
                    part.y -= v.y * scale;
                    part.z += v.z * scale;
                }
                case "minecraft:scale" -> {
                    part.xScale += (v.x - 1F) * scale;
                    part.yScale += (v.y - 1F) * scale;
                    part.zScale += (v.z - 1F) * scale;
                }
                default -> {
                    part.xRot += v.x * Mth.DEG_TO_RAD * scale;
                    part.yRot += v.y * Mth.DEG_TO_RAD * scale;
                    part.zRot += v.z * Mth.DEG_TO_RAD * scale;
                }
            }
        }
    }

    public void applyWalk(float walkAnimationPos, float walkAnimationSpeed, float timeMultiplier, float scaleMultiplier) {
        this.apply((long) (walkAnimationPos * 50F * timeMultiplier), Math.min(walkAnimationSpeed * scaleMultiplier, 1F));
    }

    private static Vector3f sample(List<AnimationDefinition.Keyframe> keyframes, float seconds) {
        for (int i = 0; i < keyframes.size(); i++) {
            var next = keyframes.get(i);
            if (next.timestamp() >= seconds) {
                if (i == 0) {
                    return new Vector3f(next.target());
                }
                var prev = keyframes.get(i - 1);
                // This is always linear here, while the game's channels may also use Catmull-Rom
                // interpolation.
                return new Vector3f(prev.target()).lerp(next.target(), (seconds - prev.timestamp()) / (next.timestamp() - prev.timestamp()));
            }
        }
        return keyframes.isEmpty() ? new Vector3f() : new Vector3f(keyframes.getLast().target());
    }
}
