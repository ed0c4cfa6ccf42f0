/*
 * Draws a power's abilities as a text list over a background. The background fills the whole
 * widget. Each ability key then goes on its own line from the top, white when unlocked and grey
 * otherwise, until the next line would pass the bottom edge. With no power, only the background is
 * drawn.
 */
package net.threetag.palladium.client.gui.widget;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.threetag.palladium.client.gui.ui.UiHost;
import net.threetag.palladium.client.gui.ui.background.UiBackground;
import net.threetag.palladium.power.PowerInstance;

import org.jetbrains.annotations.Nullable;

/**
 * The abilities of a power, one per line over a background; locked abilities are grey. Lines that don't
 * fit are left out.
 */
public class PowerListWidget extends AbstractWidget {

    private final UiHost host;
    @Nullable
    private final PowerInstance powerInstance;
    private final UiBackground background;

    public PowerListWidget(UiHost host, @Nullable PowerInstance powerInstance, UiBackground background, int x, int y, int width, int height) {
        super(x, y, width, height, Component.empty());
        this.host = host;
        this.powerInstance = powerInstance;
        this.background = background;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Drawn first so the text lands on top of it, and drawn even when there is no power.
        this.background.render(guiGraphics, this.getX(), this.getY(), this.getWidth(), this.getHeight());

        if (this.powerInstance == null) {
            return;
        }

        // Adds two pixels of spacing per line, so a font line height of 9 gives 11.
        int lineHeight = this.host.getFont().lineHeight + 2;
        int y = this.getY() + 4;
        for (var entry : this.powerInstance.getAbilities().entrySet()) {
            // Stops before any line whose bottom would pass the widget's bottom. For example, with
            // height 30 and a line height of 11, lines start at y+4 and y+15. The third would
            // start at y+26 and end at y+37, so it and every later line are skipped.
            if (y + lineHeight > this.getY() + this.getHeight()) {
                break;
            }
            // Text is indented 4 pixels. Colors are opaque ARGB: white for unlocked abilities and
            // grey for all others.
            guiGraphics.drawString(this.host.getFont(), Component.literal(entry.getKey()), this.getX() + 4, y, entry.getValue().isUnlocked() ? 0xFFFFFFFF : 0xFF808080);
            y += lineHeight;
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {

    }
}
