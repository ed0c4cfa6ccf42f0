// Stand-in for the game's baked quad: one face of a model, with the sprite it shows.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public record BakedQuad(MaterialInfo materialInfo) {

    public record MaterialInfo(TextureAtlasSprite sprite) {
    }
}
