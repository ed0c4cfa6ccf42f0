/*
 * Gathers the multiversal iterator recipes. On a server level it filters the recipe manager's
 * recipes by type, and on any other level it returns the list that the client side keeps.
 */
package net.threetag.palladium.item.recipe;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.threetag.palladium.client.recipe.ClientMultiversalIteratorRecipes;

import java.util.ArrayList;
import java.util.List;

public class MultiversalIteratorRecipes {

    /**
     * The iterator recipes of the server's data packs, or on the client side the ones the server sent.
     */
    public static List<RecipeHolder<MultiversalIteratorRecipe>> getRecipes(Level level) {
        if (level instanceof ServerLevel serverLevel) {
            return ofType(serverLevel.getServer().getRecipeManager().getRecipes(), MultiversalIteratorRecipe.class);
        }
        return ClientMultiversalIteratorRecipes.getIteratorRecipes();
    }

    /**
     * Returns a new list in the input's order, empty when nothing matches. The unchecked cast
     * holds because each holder's value was checked with isInstance.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Recipe<?>> List<RecipeHolder<T>> ofType(Iterable<RecipeHolder<?>> recipes, Class<T> type) {
        var list = new ArrayList<RecipeHolder<T>>();
        for (RecipeHolder<?> holder : recipes) {
            if (type.isInstance(holder.value())) {
                list.add((RecipeHolder<T>) holder);
            }
        }
        return list;
    }
}
