// Stand-in for the loader's entity renderer events: adding layers to the renderers once they are made.
package net.neoforged.neoforge.client.event;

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
