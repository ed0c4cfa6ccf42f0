// Stand-in for the game's display of a recipe slot: the stacks it shows.
package net.minecraft.world.item.crafting.display;

import net.minecraft.world.item.ItemStack;

import java.util.List;

@FunctionalInterface
public interface SlotDisplay {
    List<ItemStack> resolveForStacks(SlotDisplayContext context);
}
