// Stand-in for the recipe viewer's handler that moves a recipe's ingredients into a menu.
package mezz.jei.api.recipe.transfer;

import mezz.jei.api.recipe.IRecipeType;

public interface IRecipeTransferHandler<C, R> {

    IRecipeType<R> getRecipeType();
}
