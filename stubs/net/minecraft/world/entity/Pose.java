// Stand-in for the game's entity poses.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import net.minecraft.util.StringRepresentable;

import java.util.Locale;

public enum Pose implements StringRepresentable {
    /**
     * Only five of the game's many poses.
     */
    STANDING, FALL_FLYING, SLEEPING, SWIMMING, CROUCHING;

    public static final Codec<Pose> CODEC = StringRepresentable.fromEnum(Pose::values);

    @Override
    public String getSerializedName() {
        return this.name().toLowerCase(Locale.ROOT);
    }
}
