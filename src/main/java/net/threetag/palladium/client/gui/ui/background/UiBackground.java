/*
 * Defines how a background is drawn into a rectangle, and the codec packs use to read one.
 */
package net.threetag.palladium.client.gui.ui.background;

import com.mojang.serialization.Codec;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * What is drawn behind a widget.
 */
public interface UiBackground {

    void render(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height);

    class Codecs {

        /**
         * Only the repeating texture can be decoded. Encoding casts, so only
         * RepeatingTextureBackground values can be written back.
         */
        public static final Codec<UiBackground> CODEC = RepeatingTextureBackground.CODEC.xmap(background -> background, background -> (RepeatingTextureBackground) background);
    }
}
