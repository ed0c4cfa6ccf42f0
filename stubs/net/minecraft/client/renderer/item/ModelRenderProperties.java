// Stand-in for the game's render properties of a baked model: its particle texture.
package net.minecraft.client.renderer.item;

import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvedModel;
import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.resources.Identifier;
import org.jetbrains.annotations.Nullable;

public record ModelRenderProperties(@Nullable Identifier particle) {

    public static ModelRenderProperties fromResolvedModel(ModelBaker baker, ResolvedModel model, TextureSlots textures) {
        return new ModelRenderProperties(textures.get("particle"));
    }
}
