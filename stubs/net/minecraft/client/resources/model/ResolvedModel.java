// Stand-in for the game's model with its parents resolved: its texture slots (parents' slots overridden by the
// child's) and the textures of its faces (an element's faces, or an item's layers when it has no elements).
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.dispatch.BlockModelRotation;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.resources.Identifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public record ResolvedModel(Map<String, String> textures, List<String> faces) {

    public static final Identifier MISSING_TEXTURE = Identifier.withDefaultNamespace("missingno");

    public TextureSlots getTopTextureSlots() {
        return new TextureSlots(this.textures);
    }

    public QuadCollection bakeTopGeometry(TextureSlots textures, ModelBaker baker, BlockModelRotation rotation) {
        var faces = new ArrayList<>(this.faces);
        if (faces.isEmpty()) {
            for (int layer = 0; textures.get("layer" + layer) != null; layer++) {
                faces.add("#layer" + layer);
            }
        }
        var quads = new ArrayList<BakedQuad>();
        for (String face : faces) {
            var texture = face.startsWith("#") ? textures.get(face.substring(1)) : Identifier.parse(face);
            quads.add(new BakedQuad(new BakedQuad.MaterialInfo(TextureAtlasSprite.of(texture != null ? texture : MISSING_TEXTURE))));
        }
        return new QuadCollection(quads);
    }
}
