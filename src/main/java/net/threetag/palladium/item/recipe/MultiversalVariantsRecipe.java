package net.threetag.palladium.item.recipe;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.item.crafting.RecipeSerializer;

/**
 * Lets the iterator turn an item into any multiversal variant of its category.
 */
public record MultiversalVariantsRecipe() implements MultiversalIteratorRecipe {

    public static final MapCodec<MultiversalVariantsRecipe> CODEC = MapCodec.unit(new MultiversalVariantsRecipe());

    @Override
    public RecipeSerializer<MultiversalVariantsRecipe> getSerializer() {
        return PalladiumRecipeSerializers.MULTIVERSAL_VARIANTS.get();
    }
}
