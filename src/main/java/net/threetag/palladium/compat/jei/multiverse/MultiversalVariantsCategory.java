package net.threetag.palladium.compat.jei.multiverse;

import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IRecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.network.chat.Component;
import net.threetag.palladium.Palladium;

/**
 * The recipe viewer's tab of the multiversal iterator's conversions.
 */
public class MultiversalVariantsCategory implements IRecipeCategory<MultiversalVariantRecipe> {

    public static final IRecipeType<MultiversalVariantRecipe> RECIPE_TYPE = IRecipeType.create(Palladium.id("multiversal_variants"), MultiversalVariantRecipe.class);

    private final IGuiHelper guiHelper;

    public MultiversalVariantsCategory(IGuiHelper guiHelper) {
        this.guiHelper = guiHelper;
    }

    @Override
    public IRecipeType<MultiversalVariantRecipe> getRecipeType() {
        return RECIPE_TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("gui.palladium.multiversal_iterator");
    }
}
