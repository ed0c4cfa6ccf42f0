// Stand-in for the game's crafting table recipe.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<RecipeInput> {

    record CraftingBookInfo(CraftingBookCategory category, String group) {
    }
}
