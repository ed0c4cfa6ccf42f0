package net.threetag.palladium.texture;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;
import net.threetag.palladium.logic.context.DataContext;

/**
 * A texture named in a pack file.
 */
public record TextureSource(Identifier texture) {

    public static final Codec<TextureSource> CODEC = Identifier.CODEC.xmap(TextureSource::new, TextureSource::texture);

    public Identifier getTexture(DataContext context) {
        return this.texture;
    }
}
