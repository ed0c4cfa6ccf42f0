// Stand-in for the game's living entity renderer: extracts a render state (then runs the loader's render state
// modifiers), poses the model from it and submits the model and then its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.threetag.palladium.client.PalladiumClient;
import net.threetag.palladium.entity.sizechange.EntitySizeChangeHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

public class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>> implements RenderLayerParent<S, M> {

    protected final M model;
    private final Supplier<S> stateFactory;
    private final Identifier texture;
    private final List<RenderLayer<S, M>> layers = new ArrayList<>();
    public final List<BiConsumer<Object, Object>> renderStateModifiers = new ArrayList<>();

    public LivingEntityRenderer(M model, Supplier<S> stateFactory, Identifier texture) {
        this.model = model;
        this.stateFactory = stateFactory;
        this.texture = texture;
    }

    @Override
    public M getModel() {
        return this.model;
    }

    public final boolean addLayer(RenderLayer<S, M> layer) {
        return this.layers.add(layer);
    }

    public final S createRenderState(T entity, float partialTick) {
        S state = this.stateFactory.get();
        this.extractRenderState(entity, state, partialTick);
        this.renderStateModifiers.forEach(modifier -> modifier.accept(entity, state));
        return state;
    }

    /**
     * The main hand is the right one.
     */
    public void extractRenderState(T entity, S state, float partialTick) {
        state.entityType = entity.getType();
        state.partialTick = partialTick;
        state.ageInTicks = entity.tickCount + partialTick;
        // Positions and the angles below are current values with no lerp from the previous tick by
        // partialTick, as the game does; the body yaw is the entity's own yaw rather than its
        // separate body rotation.
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
        state.bodyRot = entity.getYRot();
        state.scale = entity.getScale() * EntitySizeChangeHandler.get(entity).getSize(partialTick); // mod hook
        state.walkAnimationPos = entity.walkAnimationPos;
        state.walkAnimationSpeed = entity.walkAnimationSpeed;
        state.xRot = entity.getXRot();
        state.yRot = entity.getYHeadRot() - entity.getYRot();
        updateItem(state.headItem, entity.getItemBySlot(EquipmentSlot.HEAD), ItemDisplayContext.HEAD);
        if (state instanceof ArmedEntityRenderState armed) {
            updateItem(armed.rightHandItemState, armed.rightHandItemStack = entity.getMainHandItem(), ItemDisplayContext.THIRD_PERSON_RIGHT_HAND);
            updateItem(armed.leftHandItemState, armed.leftHandItemStack = entity.getOffhandItem(), ItemDisplayContext.THIRD_PERSON_LEFT_HAND);
            armed.attackTime = entity.swinging ? (entity.swingTime + partialTick) / LivingEntity.SWING_DURATION : 0F;
        }
        if (state instanceof HumanoidRenderState humanoid) {
            humanoid.isCrouching = entity.isShiftKeyDown();
        }
    }

    private static void updateItem(ItemStackRenderState output, ItemStack stack, ItemDisplayContext context) {
        if (!stack.isEmpty()) {
            Minecraft.getInstance().getItemModelResolver().updateForTopItem(output, stack, context, null, null, 0);
        }
    }

    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector) {
        poseStack.pushPose();
        poseStack.scale(state.scale, state.scale, state.scale);
        // No body-yaw or death rotation is applied before this flip, unlike the game, so the model
        // never turns with bodyRot.
        poseStack.scale(-1F, -1F, 1F);
        poseStack.translate(0F, -1.501F, 0F);
        this.model.setupAnim(state);
        if (!PalladiumClient.hidesBody(state)) { // mod hook: a transformation model can replace the body
            // Always no overlay and white colour, where the game adds a red overlay to hurt
            // entities.
            collector.submitModel(this.model, state, poseStack, this.model.renderType(this.texture), state.lightCoords, OverlayTexture.NO_OVERLAY, -1, null, state.outlineColor, null);
        }
        this.layers.forEach(layer -> layer.submit(poseStack, collector, state.lightCoords, state, state.yRot, state.xRot));
        poseStack.popPose();
    }
}
