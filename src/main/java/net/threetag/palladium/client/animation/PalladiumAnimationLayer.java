package net.threetag.palladium.client.animation;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/**
 * The layers of a player's animations that the mod plays, lowest priority first.
 */
public enum PalladiumAnimationLayer implements StringRepresentable {

    POWER("power", 1000, true),
    TRANSITION("transition", 2000, false);

    public static final Codec<PalladiumAnimationLayer> CODEC = StringRepresentable.fromEnum(PalladiumAnimationLayer::values);

    private final String name;
    private final int priority;
    private final boolean powerControlled;

    PalladiumAnimationLayer(String name, int priority, boolean powerControlled) {
        this.name = name;
        this.priority = priority;
        this.powerControlled = powerControlled;
    }

    public int getPriority() {
        return this.priority;
    }

    /**
     * Whether power renderers give this layer its animation controllers.
     */
    public boolean isPowerControlled() {
        return this.powerControlled;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }
}
