/*
 * Lays out a tailoring recipe for the recipe viewer as one row: each ingredient in its own slot
 * from left to right, then the result after the last ingredient.
 */
package net.threetag.palladium.compat.jei.tailoring;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IRecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.item.recipe.TailoringRecipe;

import java.util.List;

/**
 * The recipe viewer's tab of tailoring recipes.
 */
public class TailoringCategory implements IRecipeCategory<RecipeHolder<TailoringRecipe>> {

    /**
     * The raw Class cast is needed because a class literal cannot carry RecipeHolder's type
     * argument.
     */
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

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<TailoringRecipe> recipe) {
        var ingredients = recipe.value().ingredients();
        for (int i = 0; i < ingredients.size(); i++) {
            // Every resolved stack is set to the ingredient's required count, so the slot shows
            // how many are needed.
            int count = ingredients.get(i).count();
            // Candidate stacks are resolved against the client's current level.
            var stacks = ingredients.get(i).ingredient().display().resolveForStacks(SlotDisplayContext.fromLevel(Minecraft.getInstance().level));
            stacks.forEach(stack -> stack.setCount(count));
            // Slots are 18 pixels apart, with ingredient i at x = 1 + 18i. For example, three
            // ingredients sit at 1, 19 and 37.
            builder.addInputSlot(1 + i * 18, 1).addItemStacks(stacks);
        }
        // With three ingredients the result goes at x = 19 + 54 = 73. That is one empty slot width
        // past the position where a fourth ingredient would go (55).
        builder.addOutputSlot(19 + ingredients.size() * 18, 1).addItemStacks(List.of(recipe.value().result().create()));
    }
}
