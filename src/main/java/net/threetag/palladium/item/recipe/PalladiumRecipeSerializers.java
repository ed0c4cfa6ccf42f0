/*
 * Deferred register for the mod's recipe serializers. Each one is registered under
 * palladium:<name> and only wraps the codec of its recipe record, and the recipes look their
 * serializer up through these holders.
 */
package net.threetag.palladium.item.recipe;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class PalladiumRecipeSerializers {

    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, "palladium");

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<MultiversalVariantsRecipe>> MULTIVERSAL_VARIANTS = register("multiversal_variants", MultiversalVariantsRecipe.CODEC);
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<MultiversalConversionRecipe>> MULTIVERSAL_CONVERSION = register("multiversal_conversion", MultiversalConversionRecipe.CODEC);
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ExtrapolatorCraftingRecipe>> EXTRAPOLATOR_CRAFTING = register("extrapolator_crafting", ExtrapolatorCraftingRecipe.CODEC);
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<TailoringRecipe>> TAILORING = register("tailoring", TailoringRecipe.CODEC);

    private static <T extends Recipe<?>> DeferredHolder<RecipeSerializer<?>, RecipeSerializer<T>> register(String name, MapCodec<T> codec) {
        // The outer lambda is the registry's supplier. The inner lambda implements
        // RecipeSerializer by returning the given codec and nothing else.
        return RECIPE_SERIALIZERS.register(name, () -> () -> codec);
    }
}
