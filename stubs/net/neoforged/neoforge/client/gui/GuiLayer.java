// Stand-in for the loader's GUI layer: something drawn on the HUD each frame.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface GuiLayer {

    void render(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker);
}
