// Stand-in for the game's humanoid model: head, body, arms and legs, posed by look, walk and crouch.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.threetag.palladium.client.model.LeggedModel;

public class HumanoidModel<T extends HumanoidRenderState> extends EntityModel<T> implements ArmedModel<T>, LeggedModel { // mod hook: LeggedModel

    /**
     * The game's model also has a hat part under the head, which this stub lacks.
     */
    public final ModelPart head, body, rightArm, leftArm, rightLeg, leftLeg;

    public HumanoidModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static MeshDefinition createMesh() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create().addBox(-4F, -8F, -4F, 8F, 8F, 8F), PartPose.ZERO);
        root.addOrReplaceChild("body", CubeListBuilder.create().addBox(-4F, 0F, -2F, 8F, 12F, 4F), PartPose.ZERO);
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().addBox(-3F, -2F, -2F, 4F, 12F, 4F), PartPose.offsetAndRotation(-5F, 2F, 0F, 0F, 0F, 0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().addBox(-1F, -2F, -2F, 4F, 12F, 4F), PartPose.offsetAndRotation(5F, 2F, 0F, 0F, 0F, 0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().addBox(-2F, 0F, -2F, 4F, 12F, 4F), PartPose.offsetAndRotation(-1.9F, 12F, 0F, 0F, 0F, 0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().addBox(-2F, 0F, -2F, 4F, 12F, 4F), PartPose.offsetAndRotation(1.9F, 12F, 0F, 0F, 0F, 0F));
        return mesh;
    }

    /**
     * The game also poses arm swing, attacks, riding and held items here; this stub sets only
     * look, walk and crouch.
     */
    @Override
    public void setupAnim(T state) {
        super.setupAnim(state);
        this.head.xRot = state.xRot * Mth.DEG_TO_RAD;
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD;
        float swing = state.walkAnimationPos * 0.6662F;
        this.rightArm.xRot = Mth.cos(swing + (float) Math.PI) * state.walkAnimationSpeed;
        this.leftArm.xRot = Mth.cos(swing) * state.walkAnimationSpeed;
        this.rightLeg.xRot = Mth.cos(swing) * 1.4F * state.walkAnimationSpeed;
        this.leftLeg.xRot = Mth.cos(swing + (float) Math.PI) * 1.4F * state.walkAnimationSpeed;
        if (state.isCrouching) {
            this.body.xRot = 0.5F;
            this.body.y += 3.2F;
            this.head.y += 4.2F;
            this.rightArm.xRot += 0.4F;
            this.leftArm.xRot += 0.4F;
            this.rightArm.y += 3.2F;
            this.leftArm.y += 3.2F;
            // When crouching, the game also adds 0.2 to both legs' y, which this stub leaves out.
            this.rightLeg.z += 4F;
            this.leftLeg.z += 4F;
        }
    }

    public enum ArmPose {
        /**
         * This stub has only EMPTY, while the game's enum also has poses such as ITEM, BLOCK and
         * BOW_AND_ARROW.
         */
        EMPTY;

        public void animateUseItem(ArmedEntityRenderState state, PoseStack poseStack, float ticksUsingItem, HumanoidArm arm, ItemStack stack) {
        }
    }

    @Override
    public void translateToHand(T state, HumanoidArm arm, PoseStack poseStack) {
        (arm == HumanoidArm.RIGHT ? this.rightArm : this.leftArm).translateAndRotate(poseStack);
    }

    @Override
    public ModelPart getLeg(HumanoidArm leg) {
        return leg == HumanoidArm.RIGHT ? this.rightLeg : this.leftLeg;
    }

    @Override
    public void translateToLeg(LivingEntityRenderState state, HumanoidArm leg, PoseStack poseStack) {
        this.getLeg(leg).translateAndRotate(poseStack);
    }
}
