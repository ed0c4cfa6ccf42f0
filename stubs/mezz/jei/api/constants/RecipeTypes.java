// Stand-in for the recipe viewer's built-in recipe types (those the mod uses).
package mezz.jei.api.constants;

import mezz.jei.api.recipe.IRecipeType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public class RecipeTypes {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final IRecipeType<RecipeHolder<CraftingRecipe>> CRAFTING = IRecipeType.create(Identifier.withDefaultNamespace("crafting"), (Class) RecipeHolder.class);
}
