// Stand-in for the game's GUI drawing: records what is drawn, with the pose it is drawn in.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphicsExtractor {

    public final List<Drawn> drawn = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() {
        return this.pose;
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight, int color) {
        this.add("blit " + texture, x, y, x + width, y + height, (int) u, (int) v, color);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
        this.add("sprite " + sprite, x, y, x + width, y + height, 0, 0, color);
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        this.add("fill", x0, y0, x1, y1, 0, 0, color);
    }

    public void drawString(Font font, Component text, int x, int y, int color) {
        this.add("text " + text.getString(), x, y, x + font.width(text), y + font.lineHeight, 0, 0, color);
    }

    private void add(String what, int x0, int y0, int x1, int y1, int u, int v, int color) {
        this.drawn.add(new Drawn(what, x0, y0, x1, y1, u, v, color, new Matrix3x2f(this.pose)));
    }

    /**
     * One draw call: what was drawn (a texture, sprite, text or plain fill), its rectangle, texture offset, color
     * and the pose at that moment.
     */
    public record Drawn(String what, int x0, int y0, int x1, int y1, int u, int v, int color, Matrix3x2f pose) {
    }
}
