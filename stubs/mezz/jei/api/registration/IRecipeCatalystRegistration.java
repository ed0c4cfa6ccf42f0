// Stand-in for the recipe viewer's registration of the items (stations) that make recipes of a type.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.IRecipeType;
import net.minecraft.world.level.ItemLike;

public interface IRecipeCatalystRegistration {
    void addCraftingStation(IRecipeType<?> type, ItemLike... stations);
}
