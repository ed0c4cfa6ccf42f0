/*
 * Turns a decoded layout into screen coordinates and built widgets. A caller resolves the area's
 * size against the screen with resolveWidth and resolveHeight, positions it with getX and getY,
 * and passes the result to addWidgets, which builds each widget with the host's context.
 */
package net.threetag.palladium.client.gui.ui.layout;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.util.ExtraCodecs;
import net.threetag.palladium.client.gui.ui.UiHost;
import net.threetag.palladium.client.gui.ui.widget.UiWidget;
import net.threetag.palladium.client.gui.ui.widget.UiWidgetSerializers;
import net.threetag.palladium.util.Alignment;

/**
 * An area of the screen and the widgets placed in it. Without a width or height the area takes the
 * whole screen's.
 */
public record UiLayout(Optional<Integer> width, Optional<Integer> height, Alignment alignment, int x, int y, List<UiWidget> widgets) {

    /**
     * Size is absent unless given, alignment defaults to top left and the offsets to 0; widgets is
     * the only required field.
     */
    public static final Codec<UiLayout> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ExtraCodecs.POSITIVE_INT.optionalFieldOf("width").forGetter(UiLayout::width),
            ExtraCodecs.POSITIVE_INT.optionalFieldOf("height").forGetter(UiLayout::height),
            Alignment.CODEC.optionalFieldOf("alignment", Alignment.TOP_LEFT).forGetter(UiLayout::alignment),
            Codec.INT.optionalFieldOf("x", 0).forGetter(UiLayout::x),
            Codec.INT.optionalFieldOf("y", 0).forGetter(UiLayout::y),
            UiWidgetSerializers.CODEC.listOf().fieldOf("widgets").forGetter(UiLayout::widgets)
    ).apply(instance, UiLayout::new));

    public int resolveWidth(int screenWidth) {
        return this.width.orElse(screenWidth);
    }

    public int resolveHeight(int screenHeight) {
        return this.height.orElse(screenHeight);
    }

    /**
     * The offset is added after alignment, so x and y move the area from wherever its alignment
     * puts it. Pass the resolved width and height here.
     */
    public int getX(int screenWidth, int width) {
        return this.alignment.x(screenWidth, width) + this.x;
    }

    public int getY(int screenHeight, int height) {
        return this.alignment.y(screenHeight, height) + this.y;
    }

    /**
     * Builds every widget inside the given area, in order, and hands each to the consumer.
     */
    public void addWidgets(UiHost host, int x, int y, int width, int height, WidgetConsumer consumer) {
        // One rectangle is shared by every widget, and each widget places itself inside it.
        ScreenRectangle area = new ScreenRectangle(x, y, width, height);
        for (UiWidget widget : this.widgets) {
            // The consumer gets the same area alongside the built widget, so it can keep it for
            // later calls such as applyBounds.
            consumer.accept(widget, widget.buildWidget(host, area, host.getContext()), area);
        }
    }

    /**
     * Receives the layout entry, the game widget built from it, and the area it was built in.
     */
    public interface WidgetConsumer {

        void accept(UiWidget uiWidget, AbstractWidget widget, ScreenRectangle area);
    }
}
