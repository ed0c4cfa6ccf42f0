// Stand-in for the game's spear animations: a stab thrusts the item forward.
package net.minecraft.client.model.effects;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;

public class SpearAnimations {

    public static void thirdPersonAttackItem(ArmedEntityRenderState state, PoseStack poseStack) {
        poseStack.translate(0F, 0F, -state.attackTime * 0.5F);
    }
}
