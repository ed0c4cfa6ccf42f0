// Stand-in for the recipe viewer's registration of recipe transfer handlers.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.IRecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;

public interface IRecipeTransferRegistration {

    IRecipeTransferHandlerHelper getTransferHelper();

    <C, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> handler, IRecipeType<R> type);
}
