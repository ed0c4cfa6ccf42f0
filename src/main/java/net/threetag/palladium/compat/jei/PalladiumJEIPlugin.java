/*
 * Registers Palladium's content with JEI: extrapolator and multiversal item subtypes, the
 * tailoring and multiversal-variant categories, the recipes that fill them, the stations that
 * craft them, clickable screen areas and tailoring recipe transfer. JEI calls each hook during its
 * own loading. The recipe types registered in registerCategories are the keys that
 * registerRecipes, registerRecipeCatalysts, registerGuiHandlers and registerRecipeTransferHandlers
 * use. Multiversal and extrapolator recipes come from the current client level, while tailoring
 * recipes come from the client recipe book.
 */
package net.threetag.palladium.compat.jei;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.client.gui.screen.menu.ClientTailoringRecipeBook;
import net.threetag.palladium.client.gui.screen.menu.MultiversalIteratorScreen;
import net.threetag.palladium.client.gui.screen.menu.TailoringScreen;
import net.threetag.palladium.compat.jei.multiverse.ExtrapolatorJeiRecipes;
import net.threetag.palladium.compat.jei.multiverse.MultiversalVariantRecipe;
import net.threetag.palladium.compat.jei.multiverse.MultiversalVariantsCategory;
import net.threetag.palladium.compat.jei.tailoring.TailoringCategory;
import net.threetag.palladium.compat.jei.tailoring.TailoringTransferHandler;
import net.threetag.palladium.component.PalladiumDataComponents;
import net.threetag.palladium.item.PalladiumItems;

@JeiPlugin
public class PalladiumJEIPlugin implements IModPlugin {

    @Override
    public void registerItemSubtypes(ISubtypeRegistration registration) {
        // Only items that carry a multiversal category get subtypes, so JEI lists one entry per
        // distinct multiversal variant component value rather than merging them into a single
        // item.
        for (Item item : BuiltInRegistries.ITEM) {
            if (item.components().has(PalladiumDataComponents.Items.MULTIVERSAL_CATEGORY)) {
                registration.registerFromDataComponentTypes(item, PalladiumDataComponents.Items.MULTIVERSAL_VARIANT.get());
            }
        }
        // Keys extrapolator subtypes on the universe component, so each designated extrapolator is
        // a separate JEI ingredient; the synthetic crafting recipes rely on this to show different
        // inputs and results.
        registration.registerFromDataComponentTypes(PalladiumItems.MULTIVERSAL_EXTRAPOLATOR.get(), PalladiumDataComponents.Items.EXTRAPOLATOR_UNIVERSE.get());
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        IJeiHelpers helpers = registration.getJeiHelpers();
        registration.addRecipeCategories(new TailoringCategory(helpers.getGuiHelper()));
        registration.addRecipeCategories(new MultiversalVariantsCategory(helpers.getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Tailoring recipes are read from the client recipe book and need no level, so they are
        // added even when no world is loaded.
        registration.addRecipes(TailoringCategory.RECIPE_TYPE, ClientTailoringRecipeBook.getAllKnownRecipes());

        ClientLevel level = Minecraft.getInstance().level;
        // Both gather calls read registries and recipes through the level; with no client level
        // these two recipe sets are skipped entirely rather than added empty.
        if (level != null) {
            registration.addRecipes(MultiversalVariantsCategory.RECIPE_TYPE, MultiversalVariantRecipe.gather(level));
            // Extrapolator recipes are ordinary shapeless recipes, so they are added to JEI's
            // built-in crafting category instead of a Palladium category.
            registration.addRecipes(RecipeTypes.CRAFTING, ExtrapolatorJeiRecipes.gather(level));
        }
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addCraftingStation(TailoringCategory.RECIPE_TYPE, PalladiumItems.TAILORING_BENCH);
        registration.addCraftingStation(MultiversalVariantsCategory.RECIPE_TYPE, PalladiumItems.MULTIVERSAL_ITERATOR);
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // The rectangle is given as x, y, width and height relative to the screen; clicking inside
        // it opens the matching category.
        registration.addRecipeClickArea(TailoringScreen.class, 175, 47, 22, 15, TailoringCategory.RECIPE_TYPE);
        registration.addRecipeClickArea(MultiversalIteratorScreen.class, 74, 49, 20, 16, MultiversalVariantsCategory.RECIPE_TYPE);
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // Only tailoring supports moving ingredients from the player's inventory into the menu;
        // the multiversal category has no transfer handler.
        registration.addRecipeTransferHandler(new TailoringTransferHandler(registration.getTransferHelper()), TailoringCategory.RECIPE_TYPE);
    }

    @Override
    public Identifier getPluginUid() {
        return Palladium.id("jei");
    }

}
