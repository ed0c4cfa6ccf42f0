/*
 * Holds the client's copy of the tailoring recipes in a static list, which set replaces whenever
 * the server's recipes arrive.
 */
package net.threetag.palladium.client.gui.screen.menu;

import net.minecraft.world.item.crafting.RecipeHolder;
import net.threetag.palladium.item.recipe.MultiversalIteratorRecipes;
import net.threetag.palladium.item.recipe.TailoringRecipe;

import java.util.List;

/**
 * The tailoring recipes the server sent to the client.
 */
public class ClientTailoringRecipeBook {

    /**
     * Empty until set runs, so lookups before the first sync find no recipes.
     */
    private static List<RecipeHolder<TailoringRecipe>> RECIPES = List.of();

    public static void set(List<RecipeHolder<?>> recipes) {
        // Replaces the whole previous list with what ofType selects for TailoringRecipe from the
        // mixed list.
        RECIPES = MultiversalIteratorRecipes.ofType(recipes, TailoringRecipe.class);
    }

    public static List<RecipeHolder<TailoringRecipe>> getAllKnownRecipes() {
        return RECIPES;
    }
}
