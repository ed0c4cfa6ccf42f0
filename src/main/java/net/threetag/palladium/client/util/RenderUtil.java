/*
 * Pose stack helper that moves to one point and aims the local +Z axis at another.
 */
package net.threetag.palladium.client.util;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class RenderUtil {

    /**
     * Moves to {@code from} and turns +Z towards {@code to}.
     */
    public static void faceVec(PoseStack poseStack, Vec3 from, Vec3 to) {
        poseStack.translate((float) from.x, (float) from.y, (float) from.z);
        // The direction is to minus from, and the rotation applies about the new origin because it
        // follows the translate.
        poseStack.mulPose(new Quaternionf().rotateTo(0, 0, 1, (float) (to.x - from.x), (float) (to.y - from.y), (float) (to.z - from.z)));
    }
}
