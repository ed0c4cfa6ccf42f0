/*
 * Maps a transition's progress through a named curve, and its names are read and written by the
 * enum codec.
 */
package net.threetag.palladium.util;

import com.mojang.serialization.Codec;
import net.minecraft.util.StringRepresentable;

/**
 * How a transition's progress (0 to 1) maps to how far along its value is.
 */
public enum Easing implements StringRepresentable {
    LINEAR("linear"), INCUBIC("incubic");

    public static final Codec<Easing> CODEC = StringRepresentable.fromEnum(Easing::values);

    private final String name;

    Easing(String name) {
        this.name = name;
    }

    public float apply(float progress) {
        // INCUBIC starts slowly and speeds up: 0.5 gives 0.125, while 0 and 1 stay where they are.
        return switch (this) {
            case LINEAR -> progress;
            case INCUBIC -> progress * progress * progress;
        };
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }
}
