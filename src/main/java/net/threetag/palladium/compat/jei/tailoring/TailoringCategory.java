package net.threetag.palladium.compat.jei.tailoring;

import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IRecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.item.recipe.TailoringRecipe;

/**
 * The recipe viewer's tab of tailoring recipes.
 */
public class TailoringCategory implements IRecipeCategory<RecipeHolder<TailoringRecipe>> {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final IRecipeType<RecipeHolder<TailoringRecipe>> RECIPE_TYPE = IRecipeType.create(Palladium.id("tailoring"), (Class) RecipeHolder.class);

    private final IGuiHelper guiHelper;

    public TailoringCategory(IGuiHelper guiHelper) {
        this.guiHelper = guiHelper;
    }

    @Override
    public IRecipeType<RecipeHolder<TailoringRecipe>> getRecipeType() {
        return RECIPE_TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("gui.palladium.tailoring");
    }
}
