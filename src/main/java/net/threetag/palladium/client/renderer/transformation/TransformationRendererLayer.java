/*
 * Draws an entity's transformation model and places held items, a head item and pack layers on
 * that model. submit reads the transformation render data, stops unless progress is above zero and
 * a model is shown, then picks a render type and calls renderModel. renderModel resets every part
 * and then poses it in a fixed order: vanilla movement, player-animation bones, keyframes, then
 * hidden parts. It finally queues a snapshot of that pose. The static skull model lookup and skin
 * cache come from setupHeadRendering; before that call, worn skulls are skipped and player skulls
 * use the generic skull render type.
 */
package net.threetag.palladium.client.renderer.transformation;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.zigythebird.playeranim.accessors.IAvatarAnimationState;
import com.zigythebird.playeranim.animation.AvatarAnimManager;
import com.zigythebird.playeranim.util.RenderUtil;
import com.zigythebird.playeranimcore.bones.PlayerAnimBone;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.effects.SpearAnimations;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.object.skull.SkullModelBase;
import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.SkullBlockRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Util;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwingAnimationType;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.block.SkullBlock;
import net.threetag.palladium.client.model.HiddenModelParts;
import net.threetag.palladium.client.model.ModelExtension;
import net.threetag.palladium.client.model.PoseSnapshotModel;
import net.threetag.palladium.client.model.TransformationModel;
import net.threetag.palladium.client.renderer.entity.layer.pack.DefaultPackRenderLayer;
import net.threetag.palladium.client.renderer.entity.state.PalladiumRenderStateKeys;
import net.threetag.palladium.client.util.ModelUtil;
import net.threetag.palladium.client.util.PerspectiveAwareConditions;

import org.jspecify.annotations.Nullable;

public class TransformationRendererLayer<S extends EntityRenderState, M extends EntityModel<? super S>> extends RenderLayer<S, M> {

    /**
     * Set only by setupHeadRendering; while null, resolveSkullRenderType returns the generic skull
     * render type even for player heads.
     */
    private static @Nullable PlayerSkinRenderCache skinRenderCache;
    /**
     * Null until setupHeadRendering runs, and renderHeadItem then skips worn skulls; after setup,
     * each skull type's model is built once and reused.
     */
    private static @Nullable Function<SkullBlock.Type, SkullModelBase> skullModels;

    public TransformationRendererLayer(RenderLayerParent<S, M> renderer) {
        super(renderer);
    }

    public static void setupHeadRendering(EntityModelSet modelSet, PlayerSkinRenderCache skinRenderCache) {
        TransformationRendererLayer.skinRenderCache = skinRenderCache;
        // The lambda throws when no skull model exists for a type, so after setup a lookup yields
        // a model or fails rather than returning null.
        TransformationRendererLayer.skullModels = Util.memoize(type -> Objects.requireNonNull(SkullBlockRenderer.createModel(modelSet, type)));
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int packedLight, S state, float yRot, float xRot) {
        var transformation = state.getRenderData(PalladiumRenderStateKeys.TRANSFORMATION);

        // Zero or negative progress means the transformation is not showing, so nothing is posed
        // or queued.
        if (transformation == null || transformation.progress() <= 0F) {
            return;
        }

        if (transformation.model() == null || !transformation.showModel()) {
            return;
        }

        // Translucent is passed as false here, so a visible body gets entityTranslucent, an
        // invisible glowing body gets an outline type, and an invisible non-glowing body gets
        // null, which renderModel treats as pose only.
        RenderType renderType = getRenderType(transformation, !state.isInvisible, false, state.appearsGlowing());
        renderModel(transformation, this.getParentModel(), poseStack, submitNodeCollector, renderType, packedLight, OverlayTexture.NO_OVERLAY, -1, state);
    }

    /**
     * Each posing step builds on the previous one, so the order below matters. A null entityModel
     * is not humanoid, which sends VanillaMovementAnimator to its simple head and walk rotation
     * path.
     */
    public static void renderModel(TransformationRenderState transformation, @Nullable Model<?> entityModel, PoseStack matrices, SubmitNodeCollector submitNodeCollector, RenderType renderType, int light, int overlay, int color, EntityRenderState state) {
        TransformationModel model = transformation.model();
        ((ModelExtension) model).palladium$restoreHiddenParts();
        // Resetting every part after restoring hidden parts keeps rotations, hiding and skipped
        // draws from an earlier frame out of this one.
        for (ModelPart part : model.allParts()) {
            part.resetPose();
            part.visible = true;
            part.skipDraw = false;
        }
        TransformationRenderer renderer = transformation.renderer();
        // With vanilla movement disabled, the empty list means the player animation finds no part
        // marked as already posed.
        var vanillaPosedParts = renderer.applyVanillaMovement() ? VanillaMovementAnimator.apply(model, entityModel, state, renderer.boneMapping(), renderer.crouch(), transformation.keyframes()) : List.<ModelPart>of();

        if (state instanceof IAvatarAnimationState emoteHolder) {
            var emote = emoteHolder.playerAnimLib$getAnimManager();
            if (emote != null) {
                // handleAnimations runs before isActive is read, so the active flag reflects this
                // tick delta and this pass.
                emote.handleAnimations(emote.getTickDelta(), false, emoteHolder.playerAnimLib$isFirstPersonPass());

                if (emote.isActive()) {
                    // Example: mapping body to chest sends the torso bone to the chest child. With
                    // no mapping and no torso child, the body child gets the torso bone. With no
                    // mapping but a torso child, chestPart stays null and every child keeps its
                    // own name.
                    String chestPart = renderer.boneMapping().get("body");
                    if (chestPart == null && !model.root().hasChild("torso")) {
                        chestPart = "body";
                    }
                    for (String key : model.root().children.keySet()) {
                        // If the chest is mapped then the "body" bone would map to the chest bone
                        // If the chest is NOT mapped the body bone is implied as chest, but the entity may also have a "torso" bone
                        String bone = key.equals(chestPart) ? "torso" : key;
                        // vanillaPosedParts::contains lets animate tell which parts vanilla
                        // movement already posed.
                        DefaultPackRenderLayer.animate(model.root().getChild(key), bone, emote, vanillaPosedParts::contains);
                    }
                }
            }
        }

        // Keyframes run after the player animation, so they see the pose the earlier steps left.
        // Only living states carry what they apply.
        if (transformation.keyframes() != null && state instanceof LivingEntityRenderState livingState) {
            transformation.keyframes().apply(livingState);
        }

        ((ModelExtension) model).palladium$hideParts(state.getRenderDataOrDefault(PalladiumRenderStateKeys.HIDDEN_MODEL_PARTS, HiddenModelParts.NONE), renderer.boneMapping());

        PoseSnapshotModel wrapper = model.getSnapshotModel();
        // The pose is captured at submit time, so later re-posing of this model does not change
        // what was queued. A hidden body that is not glowing has no render type and is posed only.
        if (renderType != null) submitNodeCollector.submitModel(wrapper, wrapper.capture(), matrices, renderType, LightCoordsUtil.lightCoordsWithEmission(light, 0), overlay, color, null, state.outlineColor, null);
    }

    /**
     * Uses the state's own lightCoords for all three steps. Pack layers get an anonymous
     * EntityModel around the transformation root, so they attach to the transformed bones.
     */
    public static void submitLayers(TransformationRenderState transformation, PoseStack matrices, SubmitNodeCollector submitNodeCollector, LivingEntityRenderState state) {
        renderHeldItems(transformation, matrices, submitNodeCollector, state.lightCoords, state);
        renderHeadItem(transformation, matrices, submitNodeCollector, state.lightCoords, state);

        // The layers only need an EntityModel which has a root()
        submitPackLayers(new EntityModel(transformation.model().root()) {}, matrices, submitNodeCollector, state);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void submitPackLayers(EntityModel model, PoseStack matrices, SubmitNodeCollector submitNodeCollector, LivingEntityRenderState state) {
        // With no RENDER_LAYERS data the empty map submits nothing; each layer is checked for the
        // third-person perspective.
        state.getRenderDataOrDefault(PalladiumRenderStateKeys.RENDER_LAYERS, Collections.emptyMap()).forEach((layer, layerState) -> {
            if (layer.shouldRender(layerState, PerspectiveAwareConditions.Perspective.THIRD_PERSON)) {
                layer.submit(matrices, submitNodeCollector, model, state, layerState, state.lightCoords, state.partialTick, 0, 0);
            }
        });
    }

    /**
     * Does nothing unless the state carries an active player-animation manager. Bone positions are
     * divided by 16 to turn pixels into blocks. The 0.75 offset is added before the rotation and
     * removed after the scale, so both pivot around that point. The outer pair of -1,-1 scales
     * flips the frame for the bone transform and then flips it back.
     */
    public static void applyBodyBone(PoseStack matrices, EntityRenderState state) {
        if (state instanceof IAvatarAnimationState emoteHolder) {
            var emote = emoteHolder.playerAnimLib$getAnimManager();
            if (emote == null) return;
            emote.handleAnimations(emote.getTickDelta(), false, emoteHolder.playerAnimLib$isFirstPersonPass());
            if (!emote.isActive()) return;

            matrices.scale(-1, -1, 1);
            PlayerAnimBone bone = emote.get3DTransform("body");
            matrices.translate(-bone.position.x / 16.0f, (bone.position.y / 16.0f) + 0.75F, bone.position.z / 16.0f);
            // The x and y rotations are negated to suit the flipped frame; this writes into the
            // bone object that get3DTransform returned.
            bone.rotation.x *= -1;
            bone.rotation.y *= -1;
            RenderUtil.rotateMatrixAroundBone(matrices, bone);

            matrices.scale(bone.scale.x, bone.scale.y, bone.scale.z);
            matrices.translate(0.0F, -0.75F, 0.0F);
            matrices.scale(-1, -1, 1);
        }
    }

    /**
     * Returns early without a model, with hand items disabled, or when the state holds no arm
     * items. The animation manager may be null, which skips item-bone posing; the right hand is
     * submitted first.
     */
    public static void renderHeldItems(TransformationRenderState transformation, PoseStack matrices, SubmitNodeCollector submitNodeCollector, int light, EntityRenderState state) {
        if (transformation.model() == null || !transformation.renderer().enableHandItems() || !(state instanceof ArmedEntityRenderState armedState)) {
            return;
        }

        // Render the player item bones here
        AvatarAnimManager emote = state instanceof IAvatarAnimationState emoteHolder
                ? emoteHolder.playerAnimLib$getAnimManager()
                : null;

        submitHeldItem(transformation.model(), armedState, emote, armedState.rightHandItemState, armedState.rightHandItemStack, HumanoidArm.RIGHT, matrices, submitNodeCollector, light);
        submitHeldItem(transformation.model(), armedState, emote, armedState.leftHandItemState, armedState.leftHandItemStack, HumanoidArm.LEFT, matrices, submitNodeCollector, light);
    }

    /**
     * All transforms stay between pushPose and popPose. They are applied in this order: hand
     * placement, item-bone offset, item turn, hand-cube offset, stab swing, use animation, then
     * item-bone rotation and scale.
     */
    private static void submitHeldItem(TransformationModel model, ArmedEntityRenderState state, @Nullable AvatarAnimManager emote, ItemStackRenderState item, ItemStack itemStack, HumanoidArm arm, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int packedLight) {
        if (item.isEmpty()) {
            return;
        }

        poseStack.pushPose();
        model.translateToHand(state, arm, poseStack);
        PlayerAnimBone itemBone = null;

        if (emote != null && emote.isActive()) {
            // A fresh bone named for the arm starts in its initial pose and is filled by the
            // manager; its pixel offset becomes blocks, with y negated.
            itemBone = new PlayerAnimBone(arm == HumanoidArm.LEFT ? "left_item" : "right_item");
            itemBone.setToInitialPose();
            emote.get3DTransform(itemBone);

            poseStack.translate(itemBone.position.x / 16F, -itemBone.position.y / 16F, itemBone.position.z / 16F);
        }

        poseStack.mulPose(Axis.XP.rotationDegrees(-90.0F));
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
        // Babies other than armor stands use smaller default offsets, for example 0, 1, -4.5
        // instead of 1, 2, -10.
        boolean shouldScaleItemTranslation = state.isBaby && state.entityType != EntityType.ARMOR_STAND;
        boolean isLeftArm = arm == HumanoidArm.LEFT;
        float offsetX = shouldScaleItemTranslation ? 0.0F : 1.0F;
        float offsetY = shouldScaleItemTranslation ? 1.0F : 2.0F;
        float offsetZ = shouldScaleItemTranslation ? -4.5F : -10.0F;
        // When the arm has cubes, the defaults are replaced from the cube with the largest maxY.
        // Example: minX -3, maxX 1, minZ -2, maxY 10 gives x -1, then a translation of 1/16, 2/16,
        // -10/16 for either arm, because the sign flip and the isLeftArm multiplier cancel.
        ModelPart.Cube cube = getHandCube(ModelUtil.resolvePart(model, model.armBoneName(arm)));
        if (cube != null) {
            float x = (cube.minX + cube.maxX) / 2F;
            offsetX = isLeftArm ? x : -x;
            offsetY = -cube.minZ;
            offsetZ = -cube.maxY;
        }
        poseStack.translate((isLeftArm ? -1 : 1) * offsetX / 16F, offsetY / 16F, offsetZ / 16F);

        // The spear motion applies only to a stab swing in progress on this arm.
        if (state.attackTime > 0.0F && state.attackArm == arm && state.swingAnimationType == SwingAnimationType.STAB) {
            SpearAnimations.thirdPersonAttackItem(state, poseStack);
        }

        float ticksUsingItem = state.ticksUsingItem(arm);
        // Zero ticks means this arm is not using an item, so no use animation is applied.
        if (ticksUsingItem != 0.0F) {
            (arm == HumanoidArm.RIGHT ? state.rightArmPose : state.leftArmPose).animateUseItem(state, poseStack, ticksUsingItem, arm, itemStack);
        }

        // Apply item bone rotations here
        if (itemBone != null) {
            // The item frame is already turned by -90 on X and 180 on Y, so the bone's y rotation
            // goes on the Z axis and its z rotation on the Y axis, each negated; zero angles skip
            // the multiply.
            if (itemBone.rotation.y != 0) {
                poseStack.mulPose(Axis.ZP.rotation(-itemBone.rotation.y));
            }
            if (itemBone.rotation.z != 0) {
                poseStack.mulPose(Axis.YP.rotation(-itemBone.rotation.z));
            }
            if (itemBone.rotation.x != 0) {
                poseStack.mulPose(Axis.XP.rotation(-itemBone.rotation.x));
            }

            poseStack.scale(itemBone.scale.x, itemBone.scale.y, itemBone.scale.z);
        }

        item.submit(poseStack, submitNodeCollector, packedLight, OverlayTexture.NO_OVERLAY, state.outlineColor);
        poseStack.popPose();
    }

    /**
     * Returns the cube with the greatest maxY, keeping the first on ties; returns null when the
     * arm is missing or has no cubes.
     */
    private static ModelPart.@Nullable Cube getHandCube(@Nullable ModelPart arm) {
        ModelPart.Cube cube = null;
        if (arm != null) {
            for (ModelPart.Cube handCube : arm.cubes) {
                if (cube == null || handCube.maxY > cube.maxY) {
                    cube = handCube;
                }
            }
        }
        return cube;
    }

    /**
     * Needs a model, enableHeadItem, and either a head item or a worn head type. A worn head type
     * takes precedence over the item.
     */
    public static void renderHeadItem(TransformationRenderState transformation, PoseStack matrices, SubmitNodeCollector submitNodeCollector, int light, LivingEntityRenderState state) {
        var model = transformation.model();
        if (model == null || !transformation.renderer().enableHeadItem() || (state.headItem.isEmpty() && state.wornHeadType == null)) {
            return;
        }

        matrices.pushPose();
        // The root transform and then the head transform put the origin on the model's head,
        // wherever the transformation placed it.
        model.root().translateAndRotate(matrices);
        model.translateToHead(matrices);

        if (state.wornHeadType != null) {
            // The skull is scaled up by 1.1875 before submitting.
            matrices.scale(1.1875F, 1.1875F, 1.1875F);

            // Get the skull model and check if it's not null before using it
            SkullModelBase skullModel = skullModels != null ? skullModels.apply(state.wornHeadType) : null;
            if (skullModel != null) {
                SkullBlockRenderer.submitSkull(
                        state.wornHeadAnimationPos,
                        matrices,
                        submitNodeCollector,
                        light,
                        skullModel,
                        resolveSkullRenderType(state, state.wornHeadType),
                        state.outlineColor,
                        null
                );
            }
            // If skullModel is null, we simply don't render the skull - skip gracefully
        } else {
            // A plain head item is shifted by -0.25, turned 180 degrees, and scaled by 0.625 with
            // y and z mirrored.
            matrices.translate(0.0F, -0.25F, 0.0F);
            matrices.mulPose(Axis.YP.rotationDegrees(180.0F));
            matrices.scale(0.625F, -0.625F, -0.625F);
            state.headItem.submit(matrices, submitNodeCollector, light, OverlayTexture.NO_OVERLAY, state.outlineColor);
        }

        matrices.popPose();
    }

    /**
     * A player skull with a profile, once the cache is set, uses that profile's skin render type.
     * Every other case uses the generic render type for the skull type.
     */
    private static RenderType resolveSkullRenderType(LivingEntityRenderState state, SkullBlock.Type type) {
        if (type == SkullBlock.Types.PLAYER && skinRenderCache != null) {
            ResolvableProfile profile = state.wornHeadProfile;
            if (profile != null) {
                return skinRenderCache.getOrDefault(profile).renderType();
            }
        }

        return SkullBlockRenderer.getSkullRenderType(type, null);
    }

    /**
     * Precedence is translucent, then visible body, then glowing outline; an invisible non-glowing
     * body returns null.
     */
    public static @Nullable RenderType getRenderType(TransformationRenderState state, boolean bodyVisible, boolean translucent, boolean glowing) {
        if (translucent) {
            return RenderTypes.entityTranslucentCullItemTarget(state.texture());
        } else if (bodyVisible) {
            return RenderTypes.entityTranslucent(state.texture());
        } else {
            return glowing ? RenderTypes.outline(state.texture()) : null;
        }
    }
}
