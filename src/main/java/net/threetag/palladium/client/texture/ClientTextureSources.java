package net.threetag.palladium.client.texture;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;
import net.threetag.palladium.texture.TextureSource;

/**
 * Texture sources as written in resource pack files: a texture path.
 */
public class ClientTextureSources {

    public static final Codec<TextureSource> CODEC = Identifier.CODEC.xmap(TextureSource::path, source -> ((TextureSource.Path) source).path());
}
