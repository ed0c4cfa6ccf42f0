package net.threetag.palladium.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterRenderStateModifiersEvent;
import net.threetag.palladium.client.animation.PackAnimationControllerManager;
import net.threetag.palladium.client.model.ModelLayerManager;
import net.threetag.palladium.client.renderer.entity.layer.pack.ClientEntityRenderLayers;
import net.threetag.palladium.client.renderer.entity.layer.pack.PackRenderLayer;
import net.threetag.palladium.client.renderer.entity.state.PalladiumRenderStateKeys;
import net.threetag.palladium.client.renderer.power.PowerRendererManager;
import net.threetag.palladium.client.renderer.transformation.ClientTransformationRendererHandler;
import net.threetag.palladium.client.renderer.transformation.TransformationRendererLayer;
import net.threetag.palladium.client.renderer.transformation.TransformationRendererManager;
import net.threetag.palladium.entity.data.PalladiumEntityData;
import net.threetag.palladium.logic.context.DataContext;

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
    }

    @SubscribeEvent
    static void addLayers(EntityRenderersEvent.AddLayers e) {
        TransformationRendererLayer.setupHeadRendering(e.getEntityModels(), e.getContext().getPlayerSkinRenderCache());
        e.getSkins().forEach(skin -> addLayers(e.getSkin(skin)));
        e.getEntityTypes().forEach(type -> addLayers(e.getRenderer(type)));
    }

    private static <S extends LivingEntityRenderState, M extends EntityModel<? super S>> void addLayers(LivingEntityRenderer<?, S, M> renderer) {
        renderer.addLayer(new TransformationRendererLayer<>(renderer));
        // held items, the head item and pack layers move onto the transformation model when it replaces the body
        renderer.addLayer(new RenderLayer<>(renderer) {
            @Override
            public void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int packedLight, S state, float yRot, float xRot) {
                if (hidesBody(state)) {
                    TransformationRendererLayer.submitLayers(state.getRenderData(PalladiumRenderStateKeys.TRANSFORMATION), poseStack, submitNodeCollector, state);
                }
            }
        });
    }

    @SubscribeEvent
    static void registerRenderStateModifiers(RegisterRenderStateModifiersEvent e) {
        e.registerEntityModifier(LivingEntityRenderer.class, (LivingEntity entity, LivingEntityRenderState state) -> {
            var handler = ClientTransformationRendererHandler.get(entity);
            state.setRenderData(PalladiumRenderStateKeys.TRANSFORMATION, handler != null ? handler.createRenderState(state.partialTick) : null);
            if (PalladiumEntityData.get(entity, ClientEntityDataTypes.RENDER_LAYERS) instanceof ClientEntityRenderLayers layers) {
                var context = DataContext.forEntity(entity);
                @SuppressWarnings("rawtypes")
                Map<PackRenderLayer, Object> states = new LinkedHashMap<>();
                layers.getLayers().forEach(layer -> states.put(layer, layer.createState(context)));
                state.setRenderData(PalladiumRenderStateKeys.RENDER_LAYERS, states);
                state.setRenderData(PalladiumRenderStateKeys.HIDDEN_MODEL_PARTS, layers.getHiddenParts());
            }
        });
    }

    /**
     * Whether the transformation model is fully shown, in place of the entity's own body.
     */
    public static boolean hidesBody(EntityRenderState state) {
        var transformation = state.getRenderData(PalladiumRenderStateKeys.TRANSFORMATION);
        return transformation != null && transformation.isFullyTransformed() && transformation.showModel();
    }
}
