/*
 * Links the recipe viewer's transfer action for tailoring recipes to the tailoring menu. It
 * reports the same recipe type as the tailoring category, so the viewer pairs the two.
 */
package net.threetag.palladium.compat.jei.tailoring;

import mezz.jei.api.recipe.IRecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.threetag.palladium.item.recipe.TailoringRecipe;
import net.threetag.palladium.menu.TailoringMenu;

/**
 * Moves a tailoring recipe's ingredients into the tailoring bench's menu.
 */
public class TailoringTransferHandler implements IRecipeTransferHandler<TailoringMenu, RecipeHolder<TailoringRecipe>> {

    private final IRecipeTransferHandlerHelper helper;

    public TailoringTransferHandler(IRecipeTransferHandlerHelper helper) {
        this.helper = helper;
    }

    @Override
    public IRecipeType<RecipeHolder<TailoringRecipe>> getRecipeType() {
        // This must be the same type as TailoringCategory's, or the viewer will not offer transfer
        // for those recipes.
        return TailoringCategory.RECIPE_TYPE;
    }
}
