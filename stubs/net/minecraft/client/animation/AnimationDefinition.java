// Stand-in for the game's keyframe animation definition: channels of keyframes per bone, baked onto a part tree.
package net.minecraft.client.animation;

import net.minecraft.client.model.geom.ModelPart;
import org.joml.Vector3f;

import java.util.List;

public record AnimationDefinition(float lengthInSeconds, boolean looping, List<Channel> channels) {

    /**
     * @throws IllegalArgumentException if a bone isn't in the tree
     */
    public KeyframeAnimation bake(ModelPart root) {
        return new KeyframeAnimation(this, root);
    }

    /**
     * @param target "minecraft:position" (pixels, y up), "minecraft:rotation" (degrees) or "minecraft:scale"
     */
    public record Channel(String bone, String target, List<Keyframe> keyframes) {
    }

    public record Keyframe(float timestamp, Vector3f target) {
    }
}
