// Stand-in for the recipe viewer's builder of one recipe slot: the stacks it cycles through.
package mezz.jei.api.gui.builder;

import net.minecraft.world.item.ItemStack;

import java.util.List;

public interface IRecipeSlotBuilder {

    IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks);
}
