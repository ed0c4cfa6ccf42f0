// Stand-in for the game's built-in data component types (those the mod uses).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.Equippable;

/**
 * Each type is registered when this class initializes, so the data component type registry holds
 * them only after first use of this class.
 */
public class DataComponents {

    public static final DataComponentType<Integer> MAX_STACK_SIZE = DataComponentType.register("max_stack_size", Codec.intRange(1, 99));
    public static final DataComponentType<Integer> MAX_DAMAGE = DataComponentType.register("max_damage", Codec.intRange(1, Integer.MAX_VALUE));
    public static final DataComponentType<Integer> DAMAGE = DataComponentType.register("damage", Codec.intRange(0, Integer.MAX_VALUE));
    public static final DataComponentType<Rarity> RARITY = DataComponentType.register("rarity", Rarity.CODEC);
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = DataComponentType.register("attribute_modifiers", ItemAttributeModifiers.CODEC);
    public static final DataComponentType<Tool> TOOL = DataComponentType.register("tool", Tool.CODEC);
    public static final DataComponentType<Weapon> WEAPON = DataComponentType.register("weapon", Weapon.CODEC);
    public static final DataComponentType<Enchantable> ENCHANTABLE = DataComponentType.register("enchantable", Enchantable.CODEC);
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = DataComponentType.register("enchantments", ItemEnchantments.CODEC);
    public static final DataComponentType<Equippable> EQUIPPABLE = DataComponentType.register("equippable", Equippable.CODEC);
}
