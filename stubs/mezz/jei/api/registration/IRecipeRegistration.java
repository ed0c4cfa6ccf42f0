// Stand-in for the recipe viewer's registration of recipes of a type.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.IRecipeType;

import java.util.List;

public interface IRecipeRegistration {
    <T> void addRecipes(IRecipeType<T> type, List<T> recipes);
}
