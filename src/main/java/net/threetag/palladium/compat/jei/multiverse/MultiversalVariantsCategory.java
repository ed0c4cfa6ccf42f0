/*
 * Tells the recipe viewer how to show a multiversal variant. The extrapolator item and the input
 * items go on the left, the result on the right, and the universe title below. The viewer calls
 * setRecipe to lay out the slots and draw to add the text.
 */
package net.threetag.palladium.compat.jei.multiverse;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IRecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.threetag.palladium.Palladium;

import java.util.List;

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

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, MultiversalVariantRecipe recipe) {
        // The extrapolator slot sits top left at (1, 1), and the inputs slot sits below it at (1,
        // 19). All candidate input stacks share that one slot.
        builder.addInputSlot(1, 1).addItemStacks(List.of(recipe.extrapolator()));
        builder.addInputSlot(1, 19).addItemStacks(recipe.inputs());
        // The result is at (61, 10), level with the gap between the two input rows.
        builder.addOutputSlot(61, 10).addItemStacks(List.of(recipe.result()));
    }

    @Override
    public void draw(MultiversalVariantRecipe recipe, GuiGraphicsExtractor guiGraphics) {
        // The title is drawn at y 38, below the lower input slot, in opaque dark grey (ARGB
        // 0xFF404040).
        guiGraphics.drawString(Minecraft.getInstance().font, recipe.universeTitle(), 1, 38, 0xFF404040);
    }
}
