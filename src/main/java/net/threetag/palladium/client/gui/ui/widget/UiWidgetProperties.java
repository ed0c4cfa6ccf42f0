/*
 * Holds the settings shared by every UI widget and decodes them from the widget's own object.
 * DEFAULT uses the same fallbacks as the codec for x, y, alignment and visibility, and adds a
 * width and height that the codec never supplies.
 */
package net.threetag.palladium.client.gui.ui.widget;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.threetag.palladium.logic.condition.Condition;
import net.threetag.palladium.logic.condition.TrueCondition;
import net.threetag.palladium.logic.value.holder.IntValueHolder;
import net.threetag.palladium.util.Alignment;

/**
 * The fields every UI widget has: its offset and size, where it is aligned in its area, and when it is
 * visible.
 */
public record UiWidgetProperties(IntValueHolder x, IntValueHolder y, IntValueHolder width, IntValueHolder height, Alignment alignment, Condition visibility) {

    /**
     * Width and height of 100 are set only here, because the codec has no default for either
     * field.
     */
    public static final UiWidgetProperties DEFAULT = new UiWidgetProperties(IntValueHolder.ZERO, IntValueHolder.ZERO, new IntValueHolder(100), new IntValueHolder(100), Alignment.TOP_LEFT, TrueCondition.INSTANCE);

    /**
     * Only width and height are required. For example, {"width": 50, "height": 20} decodes to x
     * and y of zero, TOP_LEFT alignment and an always-true visibility. As a MapCodec it can be
     * merged into the same object as a widget type's own fields.
     */
    public static final MapCodec<UiWidgetProperties> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            IntValueHolder.CODEC.optionalFieldOf("x", IntValueHolder.ZERO).forGetter(UiWidgetProperties::x),
            IntValueHolder.CODEC.optionalFieldOf("y", IntValueHolder.ZERO).forGetter(UiWidgetProperties::y),
            IntValueHolder.CODEC.fieldOf("width").forGetter(UiWidgetProperties::width),
            IntValueHolder.CODEC.fieldOf("height").forGetter(UiWidgetProperties::height),
            Alignment.CODEC.optionalFieldOf("alignment", Alignment.TOP_LEFT).forGetter(UiWidgetProperties::alignment),
            Condition.CODEC.optionalFieldOf("visibility", TrueCondition.INSTANCE).forGetter(UiWidgetProperties::visibility)
    ).apply(instance, UiWidgetProperties::new));
}
