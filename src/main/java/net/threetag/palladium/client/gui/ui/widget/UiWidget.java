package net.threetag.palladium.client.gui.ui.widget;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.threetag.palladium.client.gui.ui.UiHost;
import net.threetag.palladium.logic.context.DataContext;

/**
 * A widget type as written in a UI layout. It builds the game widget that is drawn, and places it in
 * its area by its properties.
 */
public abstract class UiWidget {

    private final UiWidgetProperties properties;

    public UiWidget(UiWidgetProperties properties) {
        this.properties = properties;
    }

    public static <W extends UiWidget> RecordCodecBuilder<W, UiWidgetProperties> propertiesCodec() {
        return UiWidgetProperties.MAP_CODEC.forGetter(UiWidget::getProperties);
    }

    public UiWidgetProperties getProperties() {
        return this.properties;
    }

    public abstract UiWidgetSerializer<?> getSerializer();

    public abstract AbstractWidget buildWidget(UiHost host, ScreenRectangle area, DataContext context);

    public int getX(ScreenRectangle area, DataContext context) {
        return area.left() + this.properties.alignment().x(area.width(), this.getWidth(context)) + this.properties.x().get(context, 0);
    }

    public int getY(ScreenRectangle area, DataContext context) {
        return area.top() + this.properties.alignment().y(area.height(), this.getHeight(context)) + this.properties.y().get(context, 0);
    }

    public int getWidth(DataContext context) {
        return this.properties.width().get(context, 0);
    }

    public int getHeight(DataContext context) {
        return this.properties.height().get(context, 0);
    }

    /**
     * Places the built widget again, so that dynamic positions and sizes follow their values.
     */
    public void applyBounds(AbstractWidget widget, ScreenRectangle area, DataContext context) {
        widget.setX(this.getX(area, context));
        widget.setY(this.getY(area, context));
        widget.setWidth(this.getWidth(context));
        widget.setHeight(this.getHeight(context));
    }

    /**
     * Called each frame before drawing, for widgets that change with the context.
     */
    public void update(AbstractWidget widget, DataContext context) {
    }
}
