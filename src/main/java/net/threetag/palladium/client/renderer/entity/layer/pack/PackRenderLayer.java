/*
 * Base for render layers that packs define. Each has visibility settings and a serializer that
 * names its type. For each entity, createState makes a state that is ticked with the entity. For
 * each frame, extractRenderState makes a new state, copies the ticked one into it and lets it read
 * frame values. shouldRender then decides whether to draw, submit draws on the entity model, and
 * submitArm can draw on a first-person arm.
 */
package net.threetag.palladium.client.renderer.entity.layer.pack;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.client.util.PerspectiveAwareConditions;
import net.threetag.palladium.logic.context.DataContext;

/**
 * A layer that packs draw on entities, e.g. through power renderers.
 *
 * @param <S> what the layer keeps for its entity, ticked with it; a copy with the frame's values is drawn
 */
public abstract class PackRenderLayer<S extends PackRenderLayer.State> {

    /**
     * Without a type, a layer is the default one.
     */
    public static final Codec<PackRenderLayer<?>> CODEC = Codec.withAlternative(PackRenderLayerSerializer.TYPE_CODEC.dispatch("type", PackRenderLayer::getSerializer, PackRenderLayerSerializer::codec), DefaultPackRenderLayer.CODEC.codec());

    /**
     * Shared settings; only shouldRender reads them here.
     */
    private final PackRenderLayerProperties properties;

    protected PackRenderLayer(PackRenderLayerProperties properties) {
        this.properties = properties;
    }

    /**
     * A record codec field that subclasses add to their group. The cast is needed because T is
     * only known to be some PackRenderLayer.
     */
    public static <T extends PackRenderLayer<?>> RecordCodecBuilder<T, PackRenderLayerProperties> propertiesCodec() {
        return PackRenderLayerProperties.CODEC.forGetter(layer -> ((PackRenderLayer<?>) layer).properties);
    }

    public abstract S createState(DataContext context);

    /**
     * The frame's copy of the ticked state.
     */
    public S extractRenderState(State ticked, DataContext context) {
        // A new state each frame, so drawing never changes the ticked state.
        S state = this.createState(context);
        state.copyFrom(ticked);
        // Runs after copyFrom, so frame values overwrite anything copied from the ticked state.
        state.extractRenderState(this, context);
        return state;
    }

    public boolean shouldRender(S state, PerspectiveAwareConditions.Perspective perspective) {
        // Only checks visibility for the perspective; subclasses add their own conditions on top.
        return this.properties.visibility().get(perspective);
    }

    public abstract void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, EntityModel<LivingEntityRenderState> parentModel, LivingEntityRenderState entityState, S layerState, int packedLight, float partialTick, float xRot, float yRot);

    /**
     * Does nothing by default, so a layer draws nothing on arms unless it overrides this.
     */
    public void submitArm(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, HumanoidArm arm, ModelPart armPart, AvatarRenderer<?> playerRenderer, S layerState, int packedLight) {
    }

    public abstract PackRenderLayerSerializer<?> getSerializer();

    public static class State {

        /**
         * Set by markForRemoval. It is never cleared in the base class, and copyFrom carries it
         * into frame states.
         */
        private boolean markedForRemoval;

        /**
         * The base state keeps nothing from its layer or context.
         */
        public State(PackRenderLayer<?> layer, DataContext context) {
        }

        public void extractRenderState(PackRenderLayer<?> layer, DataContext context) {
        }

        protected void copyFrom(State other) {
            // Only the removal flag is copied here.
            this.markedForRemoval = other.markedForRemoval;
        }

        public void tick(LivingEntity entity) {
        }

        /**
         * The entity no longer has the layer.
         */
        public void markForRemoval() {
            this.markedForRemoval = true;
        }

        public boolean isMarkedForRemoval() {
            return this.markedForRemoval;
        }
    }
}
