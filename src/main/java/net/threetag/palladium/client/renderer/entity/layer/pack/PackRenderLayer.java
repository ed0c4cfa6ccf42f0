package net.threetag.palladium.client.renderer.entity.layer.pack;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.threetag.palladium.client.util.PerspectiveAwareConditions;
import net.threetag.palladium.logic.context.DataContext;

/**
 * A layer that packs draw on entities, e.g. through power renderers.
 *
 * @param <S> what the layer takes from its entity for a frame
 */
public abstract class PackRenderLayer<S> {

    public abstract S createState(DataContext context);

    public abstract boolean shouldRender(S state, PerspectiveAwareConditions.Perspective perspective);

    public abstract void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, EntityModel<LivingEntityRenderState> parentModel, LivingEntityRenderState entityState, S layerState, int packedLight, float partialTick, float xRot, float yRot);
}
