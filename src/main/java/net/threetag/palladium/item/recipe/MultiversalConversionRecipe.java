/*
 * A recipe record for the multiversal iterator that links an input ingredient, a universe key and
 * a result template. Its codec reads and writes all three fields, none of which is optional.
 */
package net.threetag.palladium.item.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.threetag.palladium.item.multiverse.Universe;
import net.threetag.palladium.registry.PalladiumRegistryKeys;

/**
 * Lets the iterator, set to a universe, turn the input into the result.
 */
public record MultiversalConversionRecipe(Ingredient input, ResourceKey<Universe> universe, ItemStackTemplate result) implements MultiversalIteratorRecipe {

    /**
     * The universe is a key in the multiverse registry, so it is written as a plain id, and the
     * result is an item stack template.
     */
    public static final MapCodec<MultiversalConversionRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Ingredient.CODEC.fieldOf("input").forGetter(MultiversalConversionRecipe::input),
            ResourceKey.codec(PalladiumRegistryKeys.MULTIVERSE).fieldOf("universe").forGetter(MultiversalConversionRecipe::universe),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(MultiversalConversionRecipe::result)
    ).apply(instance, MultiversalConversionRecipe::new));

    @Override
    public RecipeSerializer<MultiversalConversionRecipe> getSerializer() {
        return PalladiumRecipeSerializers.MULTIVERSAL_CONVERSION.get();
    }
}
