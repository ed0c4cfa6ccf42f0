/*
 * Defines the built-in widget types and registers them under the mod's namespace. It also builds
 * the codec that reads a "type" id and hands the rest of the object to that type's codec.
 */
package net.threetag.palladium.client.gui.ui.widget;

import com.mojang.serialization.Codec;

import net.threetag.palladium.Palladium;

/**
 * The widget types of UI layouts, picked by the "type" field.
 */
public class UiWidgetSerializers {

    public static final UiWidgetSerializer<?> POWER_LIST = new PowerListUiWidget.Serializer();
    public static final UiWidgetSerializer<?> PROGRESS_BAR = new ProgressBarUiWidget.Serializer();
    public static final UiWidgetSerializer<?> SPRITE = new SpriteUiWidget.Serializer();

    static {
        // Registration happens when this class is initialised, so any id lookup through REGISTRY
        // depends on this class having loaded.
        UiWidgetSerializer.REGISTRY.register(Palladium.id("power_list"), POWER_LIST);
        UiWidgetSerializer.REGISTRY.register(Palladium.id("progress_bar"), PROGRESS_BAR);
        UiWidgetSerializer.REGISTRY.register(Palladium.id("sprite"), SPRITE);
    }

    /**
     * Declared after the static block, so all three types are registered before this field is set.
     * On encode, the widget's serializer supplies the id that is written as "type".
     */
    public static final Codec<UiWidget> CODEC = UiWidgetSerializer.REGISTRY.codec().dispatch("type", UiWidget::getSerializer, UiWidgetSerializer::codec);
}
