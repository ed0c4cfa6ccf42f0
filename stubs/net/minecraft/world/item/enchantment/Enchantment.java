// Stand-in for the game's enchantment: the effects it gives an item.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.component.DataComponentType;

import java.util.Set;

public record Enchantment(Set<DataComponentType<?>> effects) {
}
