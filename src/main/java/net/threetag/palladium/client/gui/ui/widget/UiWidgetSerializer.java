/*
 * Base for each widget type. A type supplies a codec for its widget and adds its own documentation
 * entries. The shared REGISTRY maps ids to these types so that the dispatch codec in
 * UiWidgetSerializers can find them by id. getDocumentation lists the common fields first and then
 * lets the subclass append its own.
 */
package net.threetag.palladium.client.gui.ui.widget;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.documentation.Documented;
import net.threetag.palladium.documentation.SettingType;
import net.threetag.palladium.registry.TypeRegistry;
import net.threetag.palladium.util.Alignment;

/**
 * Base class for the widget types that can be used in UI layouts.
 */
public abstract class UiWidgetSerializer<T extends UiWidget> implements Documented<UiWidget, T> {

    /**
     * Filled by the static block in UiWidgetSerializers, and decoding looks up the "type" id
     * through this registry's codec.
     */
    public static final TypeRegistry<UiWidgetSerializer<?>> REGISTRY = new TypeRegistry<>("ui widget");

    /**
     * Decodes the widget's fields from the same object that also carries its "type" key.
     */
    public abstract MapCodec<T> codec();

    @Override
    public CodecDocumentationBuilder<UiWidget, T> getDocumentation(HolderLookup.Provider provider) {
        // These entries describe the fields read by UiWidgetProperties.MAP_CODEC, with the same
        // defaults, so keep the two in step when either changes.
        CodecDocumentationBuilder<UiWidget, T> builder = new CodecDocumentationBuilder<UiWidget, T>(this.codec(), UiWidgetSerializers.CODEC, provider)
                .addOptional("x", TYPE_INT_VALUE, "Horizontal offset from the aligned position", 0)
                .addOptional("y", TYPE_INT_VALUE, "Vertical offset from the aligned position", 0)
                .add("width", TYPE_INT_VALUE, "Width of the widget")
                .add("height", TYPE_INT_VALUE, "Height of the widget")
                .addOptional("alignment", SettingType.enumList(Alignment.values()), "Where the widget sits in its layout's area", "top_left")
                .addOptional("visibility", TYPE_BOOLEAN, "Condition that decides whether the widget is drawn", true);
        // Runs after the shared entries, so entries added by a subclass follow them in the
        // builder.
        this.addDocumentation(builder, provider);
        return builder;
    }

    /**
     * Should add only the fields specific to the widget type, since the common ones are already on
     * the builder.
     */
    public abstract void addDocumentation(CodecDocumentationBuilder<UiWidget, T> builder, HolderLookup.Provider provider);
}
