// Stand-in for the game's shapeless crafting recipe: ingredients in any order give the result.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.item.ItemStackTemplate;

import java.util.List;

public class ShapelessRecipe implements CraftingRecipe {

    /**
     * Reads no group or category from the file, unlike the game's, which reads both.
     */
    public static final RecipeSerializer<ShapelessRecipe> SERIALIZER = () -> RecordCodecBuilder.mapCodec(instance -> instance.group(
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(ShapelessRecipe::result),
            Ingredient.CODEC.listOf().fieldOf("ingredients").forGetter(ShapelessRecipe::ingredients)
    ).apply(instance, (result, ingredients) -> new ShapelessRecipe(new CommonInfo(true), new CraftingBookInfo(CraftingBookCategory.MISC, ""), result, ingredients)));

    private final ItemStackTemplate result;
    private final List<Ingredient> ingredients;

    /**
     * Drops both info records, which the game keeps.
     */
    public ShapelessRecipe(CommonInfo commonInfo, CraftingBookInfo bookInfo, ItemStackTemplate result, List<Ingredient> ingredients) {
        this.result = result;
        this.ingredients = ingredients;
    }

    public ItemStackTemplate result() {
        return this.result;
    }

    public List<Ingredient> ingredients() {
        return this.ingredients;
    }

    @Override
    public RecipeSerializer<ShapelessRecipe> getSerializer() {
        return SERIALIZER;
    }
}
