package net.threetag.palladium.client.gui.ui;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.power.PowerInstance;

import org.jspecify.annotations.Nullable;

/**
 * What UI widgets are built in and drawn by: a screen or the HUD.
 */
public interface UiHost {

    Minecraft getMinecraft();

    Font getFont();

    DataContext getContext();

    PowerInstance getPowerInstance();

    @Nullable
    Screen asScreen();

    /**
     * Queues a draw call that runs after all widgets of this frame.
     */
    void renderDelayed(Consumer<GuiGraphicsExtractor> consumer);
}
