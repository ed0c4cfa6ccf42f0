/*
 * A recipe record read from data that gives how many blank extrapolators are needed plus a list of
 * sized ingredients. The codec can write the record back, and the serializer comes from
 * PalladiumRecipeSerializers.
 */
package net.threetag.palladium.item.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

import java.util.List;

/**
 * Crafts an extrapolator designated to a universe from one designated to it, blank extrapolators and the ingredients.
 */
public record ExtrapolatorCraftingRecipe(int blankExtrapolatorCount, List<SizedIngredient> ingredients) implements Recipe<RecipeInput> {

    /**
     * blank_extrapolators defaults to 0 and must not be negative, while ingredients is required.
     * Each sized ingredient carries its own count, so the JSON looks like {"blank_extrapolators":
     * 2, "ingredients": [...]}.
     */
    public static final MapCodec<ExtrapolatorCraftingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("blank_extrapolators", 0).forGetter(ExtrapolatorCraftingRecipe::blankExtrapolatorCount),
            SizedIngredient.CODEC.listOf().fieldOf("ingredients").forGetter(ExtrapolatorCraftingRecipe::ingredients)
    ).apply(instance, ExtrapolatorCraftingRecipe::new));

    /**
     * Returns the same list as the record accessor ingredients().
     */
    public List<SizedIngredient> getIngredients() {
        return this.ingredients;
    }

    @Override
    public RecipeSerializer<ExtrapolatorCraftingRecipe> getSerializer() {
        return PalladiumRecipeSerializers.EXTRAPOLATOR_CRAFTING.get();
    }
}
