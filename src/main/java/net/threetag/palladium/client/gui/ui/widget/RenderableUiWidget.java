package net.threetag.palladium.client.gui.ui.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.threetag.palladium.client.gui.ui.UiHost;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.util.Alignment;

import org.jspecify.annotations.Nullable;

/**
 * A {@link UiWidget} that is rendered every frame. Each built widget (see
 * {@link #buildWidget(UiHost, ScreenRectangle, DataContext)}) gets its own render state, which is reused between
 * frames, so per-frame state like interpolated values can live in the state object.
 */
public abstract class RenderableUiWidget<S> extends UiWidget {

    public RenderableUiWidget(UiWidgetProperties properties) {
        super(properties);
    }

    /**
     * Creates an (empty) render state for this widget. Returns null if no state is needed.
     */
    public @Nullable S createRenderState() {
        // With this default, render receives a null state, so subclasses that read the state must
        // override this.
        return null;
    }

    /**
     * Renders the widget. Note: only use {@code mouseX}/{@code mouseY} for visual hover effects, the built widget
     * does not accept clicks.
     */
    public abstract void render(Minecraft mc, GuiGraphicsExtractor guiGraphics, DataContext data, S state, int x, int y, int width, int height, int mouseX, int mouseY, Alignment alignment);

    @Override
    public AbstractWidget buildWidget(UiHost host, ScreenRectangle parentArea, DataContext data) {
        // Each build creates a new widget holding its own state from createRenderState, so two
        // built copies never share interpolation state.
        return new RenderableUiWidgetWidget<>(host, this, parentArea, data);
    }
}
