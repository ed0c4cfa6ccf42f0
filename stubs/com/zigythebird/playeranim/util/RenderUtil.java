// Stand-in for PlayerAnimationLib's render helpers.
package com.zigythebird.playeranim.util;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.zigythebird.playeranimcore.bones.PlayerAnimBone;

public class RenderUtil {

    public static void rotateMatrixAroundBone(PoseStack poseStack, PlayerAnimBone bone) {
        poseStack.mulPose(Axis.ZP.rotation(bone.rotation.z));
        poseStack.mulPose(Axis.YP.rotation(bone.rotation.y));
        poseStack.mulPose(Axis.XP.rotation(bone.rotation.x));
    }
}
