// Stand-in for the recipe viewer's helper for moving a recipe's ingredients into a menu.
package mezz.jei.api.recipe.transfer;

public interface IRecipeTransferHandlerHelper {
}
