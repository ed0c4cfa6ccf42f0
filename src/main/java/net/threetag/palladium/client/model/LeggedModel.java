package net.threetag.palladium.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.HumanoidArm;

/**
 * A model with a leg on each side, that things can be attached to.
 */
public interface LeggedModel {

    ModelPart getLeg(HumanoidArm leg);

    void translateToLeg(LivingEntityRenderState state, HumanoidArm leg, PoseStack poseStack);
}
