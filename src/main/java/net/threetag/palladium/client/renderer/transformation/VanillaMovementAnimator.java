/*
 * Poses a transformation model from the entity's vanilla movement before custom animations run.
 * With a humanoid reference model and a humanoid state, each of the six vanilla bones' change from
 * its initial pose is copied onto the matching model part, with an optional custom crouch. Other
 * living states get head look rotation and a cosine walk swing instead. Bone names resolve through
 * boneMapping, and missing parts are skipped.
 */
package net.threetag.palladium.client.renderer.transformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.util.Mth;
import net.threetag.palladium.client.util.ModelUtil;

import org.jetbrains.annotations.Nullable;

public class VanillaMovementAnimator {

    private static final String HEAD = "head";
    private static final String BODY = "body";
    private static final String RIGHT_ARM = "right_arm";
    private static final String LEFT_ARM = "left_arm";
    private static final String RIGHT_LEG = "right_leg";
    private static final String LEFT_LEG = "left_leg";

    /**
     * Example: mapping head to skull resolves the part named skull; an unmapped name resolves as
     * itself.
     */
    private static @Nullable ModelPart part(Model<?> model, String vanillaName, Map<String, String> boneMapping) {
        return ModelUtil.resolvePart(model, boneMapping.getOrDefault(vanillaName, vanillaName));
    }

    /**
     * Applies the vanilla movement to the model. Run this before applying any custom animations.
     *
     * @return A list of the {@link ModelPart}s that were posed. This is used for packs to determine if a part has been manipulated by vanilla movement.
     */
    public static List<ModelPart> apply(Model<?> model, @Nullable Model<?> reference, EntityRenderState renderState, Map<String, String> boneMapping, TransformationRenderer.CrouchSettings crouch, @Nullable TransformationKeyframeAnimations.Playback keyframes) {
        if (renderState instanceof LivingEntityRenderState livingEntityRenderState) {
            // A keyframe walk or attack means the keyframes drive that motion, so vanilla leaves
            // it out.
            boolean keyframeWalk = keyframes != null && keyframes.animations().hasWalk();
            boolean keyframeAttack = keyframes != null && keyframes.isAttacking();

            if (reference instanceof HumanoidModel<?> refHumanoid && renderState instanceof HumanoidRenderState humanoidRenderState) {
                return transferPose(model, refHumanoid, humanoidRenderState, boneMapping, crouch, keyframeWalk, keyframeAttack);
            }

            ModelPart head = part(model, HEAD, boneMapping);

            if (head != null) {
                // The look angles are in degrees, converted to radians and added to the reset
                // pose.
                head.xRot += livingEntityRenderState.xRot * Mth.DEG_TO_RAD;
                head.yRot += livingEntityRenderState.yRot * Mth.DEG_TO_RAD;
            }

            // With a keyframe walk, the limb swing below is skipped.
            if (keyframeWalk) {
                return List.of();
            }

            // Example: walkAnimationPos 0 and speed 1 give cos 1, so the left arm turns +1 rad and
            // the right arm -1 rad; the legs turn -1.4 and +1.4 on the opposite sides.
            float swing = livingEntityRenderState.walkAnimationPos * 0.6662F;
            float speed = livingEntityRenderState.walkAnimationSpeed;
            rotateX(part(model, RIGHT_ARM, boneMapping), Mth.cos(swing + (float) Math.PI) * speed);
            rotateX(part(model, LEFT_ARM, boneMapping), Mth.cos(swing) * speed);
            rotateX(part(model, RIGHT_LEG, boneMapping), Mth.cos(swing) * 1.4F * speed);
            rotateX(part(model, LEFT_LEG, boneMapping), Mth.cos(swing + (float) Math.PI) * 1.4F * speed);
        }

        // The fallback path returns an empty list even after posing the head and limbs, so none of
        // those parts are reported as posed.
        return List.of();
    }

    // Transfer the vanilla entity animations to the model
    private static List<ModelPart> transferPose(Model<?> model, HumanoidModel reference, HumanoidRenderState state, Map<String, String> boneMapping, TransformationRenderer.CrouchSettings crouch, boolean keyframeWalk, boolean keyframeAttack) {
        // A custom crouch applies only while crouching with settings other than VANILLA.
        boolean customCrouch = state.isCrouching && !crouch.equals(TransformationRenderer.CrouchSettings.VANILLA);
        boolean modified = customCrouch || keyframeWalk || keyframeAttack;
        float walkSpeed = state.walkAnimationSpeed;
        float attackTime = state.attackTime;

        // The fields are cleared temporarily so setupAnim poses the reference without the crouch,
        // walk or attack that is handled elsewhere; the saved values are restored right after.
        if (customCrouch) state.isCrouching = false;
        if (keyframeWalk) state.walkAnimationSpeed = 0F;
        if (keyframeAttack) state.attackTime = 0F;

        reference.setupAnim(state);

        // The |= restores true only when customCrouch cleared the flag, because customCrouch
        // required crouching.
        state.isCrouching |= customCrouch;
        state.walkAnimationSpeed = walkSpeed;
        state.attackTime = attackTime;

        // Sized for the six bones; only parts that resolved are added.
        List<ModelPart> transferred = new ArrayList<>(6);
        ModelPart head = transfer(part(model, HEAD, boneMapping), reference.head, transferred);
        ModelPart body = transfer(part(model, BODY, boneMapping), reference.body, transferred);
        ModelPart rightArm = transfer(part(model, RIGHT_ARM, boneMapping), reference.rightArm, transferred);
        ModelPart leftArm = transfer(part(model, LEFT_ARM, boneMapping), reference.leftArm, transferred);
        ModelPart rightLeg = transfer(part(model, RIGHT_LEG, boneMapping), reference.rightLeg, transferred);
        ModelPart leftLeg = transfer(part(model, LEFT_LEG, boneMapping), reference.leftLeg, transferred);

        // Crouch offsets are added after the transfer so they stack on the copied pose.
        if (customCrouch) {
            applyCrouching(head, body, rightArm, leftArm, rightLeg, leftLeg, crouch);
        }

        // Ensures that any animations applied to the vanilla model do not persist between re-renders.
        if (modified) {
            // Running setupAnim again with the restored state leaves the reference model in its
            // normal pose for its own rendering.
            reference.setupAnim(state);
        }

        return transferred;
    }

    /**
     * Returns the target modified to match the reference's movement relative to its initial pose.
     */
    @Nullable
    private static ModelPart transfer(@Nullable ModelPart target, ModelPart reference, List<ModelPart> transferred) {
        // A missing part returns null and is not added to the list.
        if (target == null) {
            return null;
        }

        // Only apply the change to the initial pose to the target. The target's initial pose will be whatever the user modified it to be.
        PartPose initialPose = reference.getInitialPose();
        target.x += reference.x - initialPose.x();
        target.y += reference.y - initialPose.y();
        target.z += reference.z - initialPose.z();

        target.xRot += (reference.xRot - initialPose.xRot());
        target.yRot += (reference.yRot - initialPose.yRot());
        target.zRot += (reference.zRot - initialPose.zRot());

        // Scale multiplies by the reference's ratio to its initial scale. Example: 1.5 over 1
        // scales the target by 1.5; an initial scale of 0 gives a factor of 1.
        target.xScale *= scaleFactor(reference.xScale, initialPose.xScale());
        target.yScale *= scaleFactor(reference.yScale, initialPose.yScale());
        target.zScale *= scaleFactor(reference.zScale, initialPose.zScale());

        transferred.add(target);
        return target;
    }

    private static float scaleFactor(float scale, float initialScale) {
        return initialScale != 0.0F ? scale / initialScale : 1.0F;
    }

    private static void rotateX(@Nullable ModelPart part, float rotation) {
        if (part != null) {
            part.xRot += rotation;
        }
    }

    private static void applyCrouching(@Nullable ModelPart head, @Nullable ModelPart body, @Nullable ModelPart rightArm, @Nullable ModelPart leftArm, @Nullable ModelPart rightLeg, @Nullable ModelPart leftLeg, TransformationRenderer.CrouchSettings crouch) {
        // Both arms share one rotation converted from degrees, and both legs get the same legZ
        // shift.
        float armRotation = crouch.armRotation() * Mth.DEG_TO_RAD;

        if (head != null) {
            head.y += crouch.headY();
        }
        if (body != null) {
            body.xRot += crouch.bodyRotation() * Mth.DEG_TO_RAD;
            body.y += crouch.bodyY();
        }
        if (rightArm != null) {
            rightArm.xRot += armRotation;
            rightArm.y += crouch.armY();
        }
        if (leftArm != null) {
            leftArm.xRot += armRotation;
            leftArm.y += crouch.armY();
        }
        if (rightLeg != null) {
            rightLeg.z += crouch.legZ();
        }
        if (leftLeg != null) {
            leftLeg.z += crouch.legZ();
        }
    }

}
