// Stand-in for the game's entity renderer provider: what renderers are made with.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.PlayerSkinRenderCache;

public interface EntityRendererProvider {

    record Context(EntityModelSet getModelSet, PlayerSkinRenderCache getPlayerSkinRenderCache) {
    }
}
