// Stand-in for the game's armor material: durability, defense per piece, toughness and more.
package net.minecraft.world.item.equipment;

import net.minecraft.resources.Identifier;

import java.util.Map;

public record ArmorMaterial(int durability, Map<ArmorType, Integer> defense, int enchantmentValue, float toughness,
                            float knockbackResistance, Identifier assetId) {
}
