/*
 * Gives nine anchor positions on a three-by-three grid. Each has a serialized name for the enum
 * codec and a column and row step, each 0, 1 or 2, which x and y turn into offsets inside a larger
 * area.
 */
package net.threetag.palladium.util;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.NotNull;

/**
 * Where something sits inside the area around it.
 */
public enum Alignment implements StringRepresentable {

    /**
     * The second argument counts columns from left to right and the third counts rows from top to
     * bottom.
     */
    TOP_LEFT("top_left", 0, 0), TOP_CENTER("top_center", 1, 0), TOP_RIGHT("top_right", 2, 0),
    CENTER_LEFT("center_left", 0, 1), CENTER("center", 1, 1), CENTER_RIGHT("center_right", 2, 1),
    BOTTOM_LEFT("bottom_left", 0, 2), BOTTOM_CENTER("bottom_center", 1, 2), BOTTOM_RIGHT("bottom_right", 2, 2);

    public static final Codec<Alignment> CODEC = StringRepresentable.fromEnum(Alignment::values);

    private final String name;
    private final int horizontal;
    private final int vertical;

    Alignment(String name, int horizontal, int vertical) {
        this.name = name;
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    /**
     * The offset of something this wide from the left edge of an area that wide.
     */
    public int x(int areaWidth, int width) {
        // A step of 0 hugs the near edge, 1 centers and 2 hugs the far edge: with an area 100 wide
        // and a width of 30, CENTER gives 70 * 1 / 2 = 35 and TOP_RIGHT gives 70. Integer division
        // truncates toward zero, so odd gaps lose half a pixel, and anything wider than the area
        // gets a negative offset.
        return (areaWidth - width) * this.horizontal / 2;
    }

    /**
     * Works like x, using the row step.
     */
    public int y(int areaHeight, int height) {
        return (areaHeight - height) * this.vertical / 2;
    }

    @Override
    public @NotNull String getSerializedName() {
        return this.name;
    }
}
