// Stand-in for the game's input a recipe is matched against.
package net.minecraft.world.item.crafting;

public interface RecipeInput {
}
