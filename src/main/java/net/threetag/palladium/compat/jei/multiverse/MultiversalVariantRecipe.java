/*
 * Builds the entries shown in the multiversal iterator's JEI category, each pairing a
 * universe-designated extrapolator, the accepted input stacks, the resulting stack and the
 * universe's title. gather walks the level's iterator recipes and picks a source by recipe type. A
 * variants recipe expands the whole multiversal item variant registry against every item's
 * category. A conversion recipe maps to exactly one entry. Both paths share designatedExtrapolator
 * to build the displayed extrapolator.
 */
package net.threetag.palladium.compat.jei.multiverse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;
import net.minecraft.world.level.Level;
import net.threetag.palladium.component.PalladiumDataComponents;
import net.threetag.palladium.item.MultiversalExtrapolatorItem;
import net.threetag.palladium.item.PalladiumItems;
import net.threetag.palladium.item.multiverse.MultiversalItemVariant;
import net.threetag.palladium.item.multiverse.Universe;
import net.threetag.palladium.item.recipe.MultiversalConversionRecipe;
import net.threetag.palladium.item.recipe.MultiversalIteratorRecipe;
import net.threetag.palladium.item.recipe.MultiversalIteratorRecipes;
import net.threetag.palladium.item.recipe.MultiversalVariantsRecipe;
import net.threetag.palladium.registry.PalladiumRegistryKeys;

/**
 * A display-only JEI entry for the multiversal iterator. Covers both sources of conversions:
 * {@link MultiversalVariantsRecipe} recipes (each registered {@link MultiversalItemVariant}
 * applies to every item whose multiversal category is one of the variant's categories)
 * and {@link MultiversalConversionRecipe} recipes.
 */
public record MultiversalVariantRecipe(ItemStack extrapolator, List<ItemStack> inputs, ItemStack result, Component universeTitle) {

    public static List<MultiversalVariantRecipe> gather(Level level) {
        List<MultiversalVariantRecipe> recipes = new ArrayList<>();

        for (RecipeHolder<MultiversalIteratorRecipe> holder : MultiversalIteratorRecipes.getRecipes(level)) {
            switch (holder.value()) {
                // A variants recipe adds the full set of registry-derived entries; the recipe's
                // own fields are not read here.
                case MultiversalVariantsRecipe variants -> recipes.addAll(gatherVariantEntries(level.registryAccess()));
                case MultiversalConversionRecipe conversion -> recipes.add(fromConversion(conversion, level));
                // Iterator recipes of any other type add nothing to the JEI list.
                default -> {
                }
            }
        }

        return recipes;
    }

    private static MultiversalVariantRecipe fromConversion(MultiversalConversionRecipe recipe, Level level) {
        // The input's slot display is resolved against the level, so tag-based inputs expand into
        // the concrete stacks JEI cycles through.
        List<ItemStack> inputs = recipe.input().display().resolveForStacks(SlotDisplayContext.fromLevel(level));
        return new MultiversalVariantRecipe(designatedExtrapolator(recipe.universe()), inputs, recipe.result().create(), Universe.getTitle(recipe.universe().identifier()));
    }

    private static List<MultiversalVariantRecipe> gatherVariantEntries(HolderLookup.Provider registries) {
        List<MultiversalVariantRecipe> recipes = new ArrayList<>();

        // Without the variant registry there is nothing to expand, so an empty list is returned.
        Optional<? extends HolderLookup.RegistryLookup<MultiversalItemVariant>> lookup = registries.lookup(PalladiumRegistryKeys.MULTIVERSAL_ITEM_VARIANT);
        if (lookup.isEmpty()) {
            return recipes;
        }

        // Items are grouped by category once, so each variant category needs only a map lookup
        // instead of another scan of the whole item registry.
        Map<Identifier, List<Item>> itemsByCategory = new HashMap<>();
        for (Item item : BuiltInRegistries.ITEM) {
            Identifier category = item.components().get(PalladiumDataComponents.Items.MULTIVERSAL_CATEGORY.get());
            if (category != null) {
                itemsByCategory.computeIfAbsent(category, c -> new ArrayList<>()).add(item);
            }
        }

        // Sorting by identifier gives a stable display order regardless of registry iteration
        // order.
        List<Holder.Reference<MultiversalItemVariant>> variants = lookup.get().listElements()
                .sorted(Comparator.comparing(ref -> ref.key().identifier().toString()))
                .toList();

        for (Holder.Reference<MultiversalItemVariant> variant : variants) {
            // The extrapolator and title depend only on the variant's universe, so they are built
            // once and shared by all of that variant's entries.
            ItemStack extrapolator = designatedExtrapolator(variant.value().universe());
            Component universeTitle = Universe.getTitle(variant.value().universe().identifier());

            // One entry is produced per (category, item) pair; for example, a variant with
            // categories A (two items) and B (one item) yields three entries, and a category with
            // no items yields none.
            for (Identifier category : variant.value().categories().keySet()) {
                for (Item item : itemsByCategory.getOrDefault(category, List.of())) {
                    ItemStack result = item.getDefaultInstance();
                    // The variant is applied to a fresh default stack, while the input shown is a
                    // separate, unmodified default stack of the same item.
                    MultiversalItemVariant.apply(registries, result, variant.key());
                    recipes.add(new MultiversalVariantRecipe(extrapolator, List.of(item.getDefaultInstance()), result, universeTitle));
                }
            }
        }

        return recipes;
    }

    private static ItemStack designatedExtrapolator(ResourceKey<Universe> universe) {
        // Starts from the default extrapolator and sets only the universe, matching the universe
        // subtype key registered with JEI.
        ItemStack extrapolator = PalladiumItems.MULTIVERSAL_EXTRAPOLATOR.get().getDefaultInstance();
        MultiversalExtrapolatorItem.setUniverse(extrapolator, universe);
        return extrapolator;
    }

}
