/*
 * Wires the mod's client side into resource reloading and entity rendering. Six data managers are
 * added as client reload listeners, and setup posts the beam renderer type event and registers
 * trail and pack layer serializers. Skin renderers and the event's entity type renderers each get
 * a transformation layer plus an extra layer. The render state modifier copies per-entity data
 * into the render state: transformation state, pack layer states, hidden parts, trail segments and
 * grapple hook beams. The extra layer reads that data back to submit layers, beams and trails.
 */
package net.threetag.palladium.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterRenderStateModifiersEvent;
import net.threetag.palladium.client.animation.PackAnimationControllerManager;
import net.threetag.palladium.client.beam.BeamConfiguration;
import net.threetag.palladium.client.beam.BeamManager;
import net.threetag.palladium.client.event.RegisterBeamRendererTypesEvent;
import net.threetag.palladium.client.model.PalladiumModelLayers;
import net.threetag.palladium.client.model.ThrusterModel;
import net.threetag.palladium.client.model.ModelLayerManager;
import net.threetag.palladium.client.renderer.entity.layer.pack.ClientEntityRenderLayers;
import net.threetag.palladium.client.renderer.entity.layer.pack.PackRenderLayer;
import net.threetag.palladium.client.renderer.entity.layer.pack.PackRenderLayerSerializers;
import net.threetag.palladium.client.renderer.entity.state.PalladiumRenderStateKeys;
import net.threetag.palladium.client.renderer.power.PowerRendererManager;
import net.threetag.palladium.client.renderer.transformation.ClientTransformationRendererHandler;
import net.threetag.palladium.client.renderer.transformation.TransformationRendererLayer;
import net.threetag.palladium.client.renderer.transformation.TransformationRendererManager;
import net.threetag.palladium.client.trail.ClientEntityTrailHandler;
import net.threetag.palladium.client.trail.TrailManager;
import net.threetag.palladium.client.trail.TrailRendererSerializers;
import net.threetag.palladium.client.trail.TrailSegment;
import net.threetag.palladium.entity.GrappleHook;
import net.threetag.palladium.entity.data.PalladiumEntityData;
import net.threetag.palladium.logic.context.DataContext;

import org.joml.Matrix4f;

/**
 * The mod's joins to the client's resources and entity rendering.
 */
@EventBusSubscriber(modid = "palladium", value = Dist.CLIENT)
public class PalladiumClient {

    @SubscribeEvent
    static void addReloadListeners(AddClientReloadListenersEvent e) {
        e.addListener(ModelLayerManager.ID, ModelLayerManager.INSTANCE);
        e.addListener(PowerRendererManager.ID, PowerRendererManager.INSTANCE);
        e.addListener(PackAnimationControllerManager.ID, PackAnimationControllerManager.INSTANCE);
        e.addListener(TransformationRendererManager.ID, TransformationRendererManager.INSTANCE);
        e.addListener(BeamManager.ID, BeamManager.INSTANCE);
        e.addListener(TrailManager.ID, TrailManager.INSTANCE);
    }

    /**
     * Client setup: the types of beam renderers, trails and render layers.
     */
    public static void setup(IEventBus modEventBus) {
        // Posted on the given mod event bus, so listeners there can register beam renderer types.
        modEventBus.post(new RegisterBeamRendererTypesEvent());
        TrailRendererSerializers.register();
        PackRenderLayerSerializers.register();
    }

    @SubscribeEvent
    static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions e) {
        e.registerLayerDefinition(PalladiumModelLayers.THRUSTER, ThrusterModel::createLayer);
    }

    @SubscribeEvent
    static void addLayers(EntityRenderersEvent.AddLayers e) {
        // Head rendering for transformations is set up once from the event's models and skin
        // cache, before any renderer gets its layers.
        TransformationRendererLayer.setupHeadRendering(e.getEntityModels(), e.getContext().getPlayerSkinRenderCache());
        // Skin renderers and per-type renderers go through the same generic helper, so each gets
        // the same two layers.
        e.getSkins().forEach(skin -> addLayers(e.getSkin(skin)));
        e.getEntityTypes().forEach(type -> addLayers(e.getRenderer(type)));
    }

    private static <S extends LivingEntityRenderState, M extends EntityModel<? super S>> void addLayers(LivingEntityRenderer<?, S, M> renderer) {
        // Added first, so it comes before the anonymous layer below in the renderer's layer list.
        renderer.addLayer(new TransformationRendererLayer<>(renderer));
        // held items, the head item and pack layers move onto the transformation model when it replaces the body;
        // beams and trails are drawn where the entity is
        renderer.addLayer(new RenderLayer<>(renderer) {
            @Override
            public void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int packedLight, S state, float yRot, float xRot) {
                // When the transformation model replaces the body, the transformation's own layers
                // are submitted; otherwise pack layers go on the entity's own model. The raw cast
                // lets the wildcard model type through.
                if (hidesBody(state)) {
                    TransformationRendererLayer.submitLayers(state.getRenderData(PalladiumRenderStateKeys.TRANSFORMATION), poseStack, submitNodeCollector, state);
                } else {
                    TransformationRendererLayer.submitPackLayers((EntityModel) renderer.getModel(), poseStack, submitNodeCollector, state);
                }
                // Copied before the pose stack changes below, so beams receive both the
                // model-space pose and the entity-space pose.
                Matrix4f modelPose = new Matrix4f(poseStack.last().pose());
                poseStack.pushPose();
                // back from the model's space to the entity's: the renderer scaled it by the entity's size, flipped it and moved it down
                poseStack.translate(0F, 1.501F, 0F);
                // Dividing by the scale undoes the renderer's size scaling, and the negative x and
                // y undo its flip. For example, with scale 0.5, x and y are multiplied by -2 and z
                // by 2.
                poseStack.scale(-1F / state.scale, -1F / state.scale, 1F / state.scale);
                // Missing beam or trail data falls back to an empty list, so nothing is drawn.
                state.getRenderDataOrDefault(PalladiumRenderStateKeys.BEAMS, List.of()).forEach(beam ->
                        beam.configuration().submit(beam.context(), (EntityModel<?>) renderer.getModel(), modelPose, beam.target(), poseStack, submitNodeCollector, state));
                state.getRenderDataOrDefault(PalladiumRenderStateKeys.TRAILS, List.of()).forEach(segment -> {
                    poseStack.pushPose();
                    // Segments hold world positions; subtracting the entity position from the
                    // render state makes them relative to the entity. For example, a segment at x
                    // 10.5 with the entity at x 10 gives 0.5.
                    poseStack.translate((float) (segment.getPosition().x - state.x), (float) (segment.getPosition().y - state.y), (float) (segment.getPosition().z - state.z));
                    submitTrail(segment, poseStack, submitNodeCollector, state);
                    // Each segment has its own push and pop, so its offset doesn't carry into the
                    // next segment.
                    poseStack.popPose();
                });
                // Pops the push made before the unscale, leaving the pose stack as the renderer
                // passed it in.
                poseStack.popPose();
            }
        });
    }

    /**
     * A separate generic method binds the segment's type parameter, so its renderer accepts the
     * segment with matching types.
     */
    private static <T> void submitTrail(TrailSegment<T> segment, PoseStack poseStack, SubmitNodeCollector collector, LivingEntityRenderState state) {
        segment.getRenderer().submit(poseStack, collector, state, segment, state.lightCoords, state.partialTick);
    }

    @SubscribeEvent
    static void registerRenderStateModifiers(RegisterRenderStateModifiersEvent e) {
        e.registerEntityModifier(LivingEntityRenderer.class, (LivingEntity entity, LivingEntityRenderState state) -> {
            var handler = ClientTransformationRendererHandler.get(entity);
            // Null when the entity has no transformation handler, which hidesBody treats as not
            // transformed.
            state.setRenderData(PalladiumRenderStateKeys.TRANSFORMATION, handler != null ? handler.createRenderState(state.partialTick) : null);
            // Without client render layer data, the layer states and hidden parts are not set on
            // this state.
            if (PalladiumEntityData.get(entity, ClientEntityDataTypes.RENDER_LAYERS) instanceof ClientEntityRenderLayers layers) {
                var context = DataContext.forEntity(entity);
                @SuppressWarnings("rawtypes")
                Map<PackRenderLayer, PackRenderLayer.State> states = new LinkedHashMap<>();
                // The LinkedHashMap keeps the iteration order of getStates, and each layer turns
                // its ticked state into a render state.
                layers.getStates().forEach((layer, ticked) -> states.put(layer, layer.extractRenderState(ticked, context)));
                state.setRenderData(PalladiumRenderStateKeys.RENDER_LAYERS, states);
                state.setRenderData(PalladiumRenderStateKeys.HIDDEN_MODEL_PARTS, layers.getHiddenParts());
            }
            // List.copyOf gives this render state a fixed list, so later changes to the handler's
            // segments don't reach it.
            state.setRenderData(PalladiumRenderStateKeys.TRAILS, List.copyOf(ClientEntityTrailHandler.get(entity).getSegments()));
            // a grapple hook in flight draws its beam from its owner
            List<BeamConfiguration.Drawn> beams = new ArrayList<>();
            // Only hooks owned by this entity whose beam renderer ID resolves to a loaded beam
            // configuration add a beam. The target is the hook position relative to the owner; for
            // example, a hook at (5, 70, 0) and an owner at (2, 64, 0) give (3, 6, 0).
            for (Entity hook : entity.level().getEntities()) {
                if (hook instanceof GrappleHook grappleHook && grappleHook.getOwner() == entity && grappleHook.getBeamRendererId() != null
                        && BeamManager.INSTANCE.get(grappleHook.getBeamRendererId()) instanceof BeamConfiguration configuration) {
                    beams.add(new BeamConfiguration.Drawn(configuration, DataContext.forEntity(entity), hook.position().subtract(entity.position())));
                }
            }
            // Set even when empty.
            state.setRenderData(PalladiumRenderStateKeys.BEAMS, beams);
        });
    }

    /**
     * Whether the transformation model is fully shown, in place of the entity's own body.
     */
    public static boolean hidesBody(EntityRenderState state) {
        var transformation = state.getRenderData(PalladiumRenderStateKeys.TRANSFORMATION);
        // All three must hold: data present, fully transformed, and model shown. A transformation
        // still in progress keeps the entity's own body.
        return transformation != null && transformation.isFullyTransformed() && transformation.showModel();
    }
}
