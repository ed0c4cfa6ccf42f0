/*
 * Builds display-only shapeless crafting recipes for the multiversal extrapolator, reading the
 * client's extrapolator crafting recipes and the multiverse registry of the given level. Each
 * recipe's inputs are flattened into one ingredient per slot, and its result is an extrapolator
 * bound to a universe. Every generated recipe gets a made-up recipe key so JEI can tell the
 * entries apart.
 */
package net.threetag.palladium.compat.jei.multiverse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.crafting.DataComponentIngredient;
import net.neoforged.neoforge.common.crafting.SizedIngredient;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.client.recipe.ClientMultiversalIteratorRecipes;
import net.threetag.palladium.component.PalladiumDataComponents;
import net.threetag.palladium.item.MultiversalExtrapolatorItem;
import net.threetag.palladium.item.PalladiumItems;
import net.threetag.palladium.item.multiverse.Universe;
import net.threetag.palladium.item.recipe.ExtrapolatorCraftingRecipe;
import net.threetag.palladium.registry.PalladiumRegistryKeys;

/**
 * Adds the extrapolator's dynamically-baked recipes (one shapeless recipe per
 * designated universe) to JEI's native crafting category.
 */
public class ExtrapolatorJeiRecipes {

    /**
     * The result holds one entry per (extrapolator recipe, universe) pair.
     */
    public static List<RecipeHolder<CraftingRecipe>> gather(Level level) {
        List<RecipeHolder<CraftingRecipe>> entries = new ArrayList<>();

        // If the level has no multiverse registry the list is empty and the method returns no
        // entries; sorting by identifier keeps the order the same from one load to the next.
        List<Holder.Reference<Universe>> universes = level.registryAccess()
                .lookup(PalladiumRegistryKeys.MULTIVERSE)
                .map(lookup -> lookup.listElements()
                        .sorted(Comparator.comparing(ref -> ref.key().identifier().toString()))
                        .toList())
                .orElseGet(List::of);

        for (RecipeHolder<ExtrapolatorCraftingRecipe> recipeHolder : ClientMultiversalIteratorRecipes.getExtrapolatorCraftingRecipes()) {
            ExtrapolatorCraftingRecipe recipe = recipeHolder.value();
            for (Holder.Reference<Universe> universe : universes) {
                // A fresh stack is built for each universe so that setting the universe never
                // alters a stack used by another entry.
                ItemStack designated = PalladiumItems.MULTIVERSAL_EXTRAPOLATOR.get().getDefaultInstance();
                MultiversalExtrapolatorItem.setUniverse(designated, universe.key());

                List<Ingredient> inputs = new ArrayList<>();
                // Non-strict matching accepts any extrapolator whose components include the
                // designated universe, even if it also carries other components.
                inputs.add(DataComponentIngredient.of(false, designated));
                // A plain item ingredient matches an extrapolator whatever its components,
                // standing in for each blank extrapolator the recipe consumes.
                for (int i = 0; i < recipe.blankExtrapolatorCount(); i++) {
                    inputs.add(Ingredient.of(PalladiumItems.MULTIVERSAL_EXTRAPOLATOR.get()));
                }
                // Shapeless inputs hold one item per slot, so a sized ingredient is repeated count
                // times; for example, with two blank extrapolators and one sized ingredient of
                // count 3, the list holds 1 + 2 + 3 = 6 entries.
                for (SizedIngredient sized : recipe.getIngredients()) {
                    for (int i = 0; i < sized.count(); i++) {
                        inputs.add(sized.ingredient());
                    }
                }

                // The result is an extrapolator with only the universe component patched in,
                // matching the subtype key registered for JEI.
                ItemStackTemplate result = new ItemStackTemplate(PalladiumItems.MULTIVERSAL_EXTRAPOLATOR.get(), DataComponentPatch.builder()
                        .set(PalladiumDataComponents.Items.EXTRAPOLATOR_UNIVERSE.get(), universe.key())
                        .build());

                ShapelessRecipe shapeless = new ShapelessRecipe(
                        new Recipe.CommonInfo(false),
                        new CraftingRecipe.CraftingBookInfo(CraftingBookCategory.MISC, ""),
                        result,
                        inputs);
                // The key is built from both the source recipe id and the universe id, so each
                // pair gets its own key even when recipes share a universe.
                entries.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, syntheticId(recipeHolder.id().identifier(), universe.key().identifier())), shapeless));
            }
        }

        return entries;
    }

    private static Identifier syntheticId(Identifier recipeId, Identifier universeId) {
        // For example, recipe "palladium:foo" with universe "palladium:bar" gives the path
        // "jei/palladium/foo/palladium/bar" under Palladium.id; keeping both namespaces avoids
        // clashes between same-named paths from different namespaces.
        return Palladium.id("jei/" + recipeId.getNamespace() + "/" + recipeId.getPath() + "/" + universeId.getNamespace() + "/" + universeId.getPath());
    }

}
