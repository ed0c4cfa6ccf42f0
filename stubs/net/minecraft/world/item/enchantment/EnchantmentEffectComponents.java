// Stand-in for the game's enchantment effects (those the mod uses).
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.util.Unit;

public class EnchantmentEffectComponents {

    public static final DataComponentType<Unit> PREVENT_ARMOR_CHANGE = new DataComponentType<>(Codec.unit(Unit.INSTANCE));
    public static final DataComponentType<Unit> TRIDENT_RETURN_ACCELERATION = new DataComponentType<>(Codec.unit(Unit.INSTANCE));
}
