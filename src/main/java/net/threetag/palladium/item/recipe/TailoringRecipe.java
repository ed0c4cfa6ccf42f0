/*
 * A tailoring recipe record read from data: a list of sized ingredients, each with its own count,
 * and the result template. Its codec reads and writes both fields, and the serializer is the
 * TAILORING holder.
 */
package net.threetag.palladium.item.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

import java.util.List;

/**
 * A recipe of the tailoring bench: the ingredients make the result.
 */
public record TailoringRecipe(List<SizedIngredient> ingredients, ItemStackTemplate result) implements Recipe<RecipeInput> {

    /**
     * Both fields are required, and an empty ingredient list still decodes.
     */
    public static final MapCodec<TailoringRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            SizedIngredient.CODEC.listOf().fieldOf("ingredients").forGetter(TailoringRecipe::ingredients),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(TailoringRecipe::result)
    ).apply(instance, TailoringRecipe::new));

    @Override
    public RecipeSerializer<TailoringRecipe> getSerializer() {
        return PalladiumRecipeSerializers.TAILORING.get();
    }
}
