// Stand-in for the loader's entity renderer events: registering model layers, adding layers to the renderers.
package net.neoforged.neoforge.client.event;

import java.util.function.Supplier;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.PlayerModelType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import java.util.Set;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {

    public static class RegisterLayerDefinitions extends EntityRenderersEvent {

        public void registerLayerDefinition(ModelLayerLocation location, Supplier<LayerDefinition> definition) {
            EntityModelSet.LAYERS.put(location, definition);
        }
    }

    public static class AddLayers extends EntityRenderersEvent {

        private final EntityRenderDispatcher renderers;

        public AddLayers(EntityRenderDispatcher renderers) {
            this.renderers = renderers;
        }

        public Set<EntityType<?>> getEntityTypes() {
            return this.renderers.renderers.keySet();
        }

        public LivingEntityRenderer<?, ?, ?> getRenderer(EntityType<?> type) {
            return this.renderers.renderers.get(type);
        }

        public Set<PlayerModelType> getSkins() {
            return this.renderers.skins.keySet();
        }

        public AvatarRenderer<?> getSkin(PlayerModelType model) {
            return this.renderers.skins.get(model);
        }

        public EntityModelSet getEntityModels() {
            return this.renderers.context.getModelSet();
        }

        public EntityRendererProvider.Context getContext() {
            return this.renderers.context;
        }
    }
}
