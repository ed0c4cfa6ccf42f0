/*
 * Wraps a RenderableUiWidget definition as a vanilla widget that other UI code can place and draw.
 * Its position and size are resolved once, when it is built, from the parent area and the data
 * context. Each frame, drawing is handed back to the definition along with a render state that was
 * created once and is kept for this widget's lifetime.
 */
package net.threetag.palladium.client.gui.ui.widget;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;
import net.threetag.palladium.client.gui.ui.UiHost;
import net.threetag.palladium.logic.context.DataContext;

public class RenderableUiWidgetWidget<S> extends AbstractWidget {

    private final UiHost host;
    private final RenderableUiWidget<S> widget;
    private final S state;

    public RenderableUiWidgetWidget(UiHost host, RenderableUiWidget<S> widget, ScreenRectangle parentArea, DataContext data) {
        // The bounds are fixed here from the construction-time data, so later changes to that data
        // do not move or resize the widget.
        super(widget.getX(parentArea, data), widget.getY(parentArea, data), widget.getWidth(data), widget.getHeight(data), Component.empty());
        this.host = host;
        this.widget = widget;
        // This may be null when the definition needs no state, and it is passed to render as it
        // is.
        this.state = widget.createRenderState();
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The data context is read from the host on every frame rather than taken from the
        // constructor, so value holders are evaluated against the host's current context.
        this.widget.render(this.host.getMinecraft(), guiGraphics, this.host.getContext(), this.state, this.getX(), this.getY(), this.getWidth(), this.getHeight(), mouseX, mouseY, this.widget.getProperties().alignment());
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {

    }

    @Override
    protected boolean isValidClickButton(MouseButtonInfo buttonInfo) {
        // Refusing every button means this widget never takes clicks, which is why mouseX and
        // mouseY are only useful for hover visuals.
        return false;
    }
}
