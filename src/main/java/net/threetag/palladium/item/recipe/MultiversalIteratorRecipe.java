package net.threetag.palladium.item.recipe;

import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;

/**
 * A recipe of the multiversal iterator, which turns items into their counterparts of other universes.
 */
public interface MultiversalIteratorRecipe extends Recipe<RecipeInput> {
}
