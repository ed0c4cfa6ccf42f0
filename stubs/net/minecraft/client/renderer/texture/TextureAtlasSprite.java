// Stand-in for the game's sprite: a texture and the atlas it is stitched onto, which follows the texture's folder
// (item/ on the items atlas, block/ on the blocks atlas, any other folder on an atlas of its own).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier atlasLocation, Identifier contents) {

    public static TextureAtlasSprite of(Identifier texture) {
        var folder = texture.getPath().contains("/") ? texture.getPath().substring(0, texture.getPath().indexOf('/')) : "";
        var atlas = switch (folder) {
            case "item" -> TextureAtlas.LOCATION_ITEMS;
            case "block" -> TextureAtlas.LOCATION_BLOCKS;
            default -> Identifier.withDefaultNamespace("textures/atlas/" + folder + ".png");
        };
        return new TextureAtlasSprite(atlas, texture);
    }
}
