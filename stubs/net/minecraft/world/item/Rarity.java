// Stand-in for the game's item rarity.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import net.minecraft.util.StringRepresentable;

import java.util.Locale;

public enum Rarity implements StringRepresentable {
    /**
     * No name colour here, unlike the game's.
     */
    COMMON, UNCOMMON, RARE, EPIC;

    public static final Codec<Rarity> CODEC = StringRepresentable.fromEnum(Rarity::values);

    @Override
    public String getSerializedName() {
        return this.name().toLowerCase(Locale.ROOT);
    }
}
