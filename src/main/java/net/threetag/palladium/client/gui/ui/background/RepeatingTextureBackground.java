/*
 * Draws a widget background by blitting a texture in a grid of tiles from the area's top-left
 * corner. render walks rows and columns in texture-sized steps and shrinks the last tile in each
 * direction to fit.
 */
package net.threetag.palladium.client.gui.ui.background;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

/**
 * A texture tiled over the area; the tiles at the right and bottom edges are cropped. In JSON a texture
 * path, or an object with the texture and its size (16 by 16 if not set).
 */
public record RepeatingTextureBackground(Identifier texture, int textureWidth, int textureHeight) implements UiBackground {

    /**
     * A ready-made background tiling vanilla's red wool block texture at 16 by 16.
     */
    public static final RepeatingTextureBackground RED_WOOL = new RepeatingTextureBackground(Identifier.withDefaultNamespace("textures/block/red_wool.png"), 16, 16);

    /**
     * Decoding tries the object form first, then a bare identifier. Encoding always writes the
     * object form.
     */
    public static final Codec<RepeatingTextureBackground> CODEC = Codec.withAlternative(RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.fieldOf("texture").forGetter(RepeatingTextureBackground::texture),
            ExtraCodecs.POSITIVE_INT.optionalFieldOf("texture_width", 16).forGetter(RepeatingTextureBackground::textureWidth),
            ExtraCodecs.POSITIVE_INT.optionalFieldOf("texture_height", 16).forGetter(RepeatingTextureBackground::textureHeight)
    ).apply(instance, RepeatingTextureBackground::new)), Identifier.CODEC, texture -> new RepeatingTextureBackground(texture, 16, 16));

    @Override
    public void render(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height) {
        // Steps by the texture size; a width or height of 0 or less draws nothing.
        for (int tileY = 0; tileY < height; tileY += this.textureHeight) {
            for (int tileX = 0; tileX < width; tileX += this.textureWidth) {
                // For example, width 40 with 16-wide tiles gives tiles at 0, 16 and 32, the last
                // cropped to 8 pixels. Each tile's source starts at 0,0, so cropping cuts the
                // texture's right and bottom edges. The colour -1 is opaque white, so no tint is
                // applied.
                guiGraphics.blit(RenderPipelines.GUI_TEXTURED, this.texture, x + tileX, y + tileY, 0, 0, Math.min(this.textureWidth, width - tileX), Math.min(this.textureHeight, height - tileY), this.textureWidth, this.textureHeight, -1);
            }
        }
    }

    @Override
    public String toString() {
        // Prints only the texture id.
        return this.texture.toString();
    }
}
