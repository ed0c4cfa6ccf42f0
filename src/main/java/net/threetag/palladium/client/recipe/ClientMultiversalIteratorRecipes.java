/*
 * Keeps client-side copies of two recipe kinds, taken by type from the single list handed to set,
 * and returns them until the next call to set. Both lists start empty.
 */
package net.threetag.palladium.client.recipe;

import net.minecraft.world.item.crafting.RecipeHolder;
import net.threetag.palladium.item.recipe.ExtrapolatorCraftingRecipe;
import net.threetag.palladium.item.recipe.MultiversalIteratorRecipe;
import net.threetag.palladium.item.recipe.MultiversalIteratorRecipes;

import java.util.List;

/**
 * The iterator and extrapolator recipes the server sent to the client.
 */
public class ClientMultiversalIteratorRecipes {

    private static List<RecipeHolder<MultiversalIteratorRecipe>> ITERATOR_RECIPES = List.of();
    private static List<RecipeHolder<ExtrapolatorCraftingRecipe>> EXTRAPOLATOR_CRAFTING_RECIPES = List.of();

    /**
     * Both lists are replaced on every call, never merged with what they held before.
     */
    public static void set(List<RecipeHolder<?>> recipes) {
        ITERATOR_RECIPES = MultiversalIteratorRecipes.ofType(recipes, MultiversalIteratorRecipe.class);
        EXTRAPOLATOR_CRAFTING_RECIPES = MultiversalIteratorRecipes.ofType(recipes, ExtrapolatorCraftingRecipe.class);
    }

    /**
     * Returns an empty list until set is first called.
     */
    public static List<RecipeHolder<MultiversalIteratorRecipe>> getIteratorRecipes() {
        return ITERATOR_RECIPES;
    }

    public static List<RecipeHolder<ExtrapolatorCraftingRecipe>> getExtrapolatorCraftingRecipes() {
        return EXTRAPOLATOR_CRAFTING_RECIPES;
    }
}
