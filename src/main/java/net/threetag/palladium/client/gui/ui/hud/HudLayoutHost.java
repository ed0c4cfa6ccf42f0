/*
 * Hosts one UI layout on the in-game HUD for a single power at a fixed scaled screen size. The
 * constructor works out the layout's rectangle from the width and height and asks the layout to
 * add its widgets. It records each UiWidget's built widget and bounds through a callback. Each
 * frame, render swaps in the new context, reapplies visibility, bounds and state to every widget,
 * draws the visible ones, then runs and clears the draw calls queued through renderDelayed. A
 * caller can keep reusing the host while matches still returns true.
 */
package net.threetag.palladium.client.gui.ui.hud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.threetag.palladium.client.gui.ui.UiHost;
import net.threetag.palladium.client.gui.ui.layout.UiLayout;
import net.threetag.palladium.client.gui.ui.widget.UiWidget;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.power.PowerInstance;

import org.jspecify.annotations.Nullable;

public class HudLayoutHost implements UiHost {

    private final UiLayout layout;
    private final PowerInstance powerInstance;
    private final int width;
    private final int height;
    /**
     * Both maps use the same UiWidget keys and are filled together by the constructor callback;
     * LinkedHashMap keeps the order the layout added widgets in, which is the order render draws
     * them.
     */
    private final Map<UiWidget, AbstractWidget> widgets = new LinkedHashMap<>();
    private final Map<UiWidget, ScreenRectangle> rectangles = new LinkedHashMap<>();
    private final List<Consumer<GuiGraphicsExtractor>> delayedRenderCalls = new ArrayList<>();
    /**
     * Not final because render replaces it every frame, so widgets calling getContext during a
     * frame see that frame's context.
     */
    private DataContext context;

    public HudLayoutHost(UiLayout layout, PowerInstance powerInstance, int width, int height, DataContext context) {
        this.layout = layout;
        this.powerInstance = powerInstance;
        this.width = width;
        this.height = height;
        this.context = context;

        int rectWidth = layout.resolveWidth(width);
        int rectHeight = layout.resolveHeight(height);
        int rectX = layout.getX(width, rectWidth);
        int rectY = layout.getY(height, rectHeight);

        layout.addWidgets(this, rectX, rectY, rectWidth, rectHeight, (uiWidget, widget, rectangle) -> {
            this.widgets.put(uiWidget, widget);
            this.rectangles.put(uiWidget, rectangle);
        });
    }

    /**
     * Layout and power are compared by reference, so a new UiLayout or PowerInstance object counts
     * as a change even if its contents are equal.
     */
    public boolean matches(UiLayout layout, PowerInstance powerInstance, int width, int height) {
        return this.layout == layout && this.powerInstance == powerInstance && this.width == width && this.height == height;
    }

    public void render(GuiGraphicsExtractor guiGraphics, DataContext context, float partialTicks) {
        this.context = context;

        for (var entry : this.widgets.entrySet()) {
            UiWidget uiWidget = entry.getKey();
            AbstractWidget widget = entry.getValue();

            // Visibility is tested again each frame against the new context, and bounds and update
            // still run for hidden widgets so they are current when shown again.
            widget.visible = uiWidget.getProperties().visibility().test(context);
            var rectangle = this.rectangles.get(uiWidget);
            // A widget without a recorded rectangle keeps whatever bounds it already has.
            if (rectangle != null) {
                uiWidget.applyBounds(widget, rectangle, context);
            }
            uiWidget.update(widget, context);
            if (widget.visible) {
                // HUD widgets are never hovered, so the mouse position is placed far off-screen
                widget.extractRenderState(guiGraphics, Integer.MIN_VALUE, Integer.MIN_VALUE, partialTicks);
            }
        }

        // Calls queued by widgets during the loop above run only after every widget has drawn, so
        // they end up on top; clearing afterwards stops them from repeating next frame.
        for (var consumer : delayedRenderCalls) {
            consumer.accept(guiGraphics);
        }
        delayedRenderCalls.clear();
    }

    @Override
    public Minecraft getMinecraft() {
        return Minecraft.getInstance();
    }

    @Override
    public Font getFont() {
        return Minecraft.getInstance().font;
    }

    @Override
    public DataContext getContext() {
        return this.context;
    }

    @Override
    public PowerInstance getPowerInstance() {
        return this.powerInstance;
    }

    @Override
    public @Nullable Screen asScreen() {
        // A HUD layout is drawn as part of the game overlay rather than inside a screen, so there
        // is no screen to return.
        return null;
    }

    @Override
    public void renderDelayed(Consumer<GuiGraphicsExtractor> consumer) {
        this.delayedRenderCalls.add(consumer);
    }
}
