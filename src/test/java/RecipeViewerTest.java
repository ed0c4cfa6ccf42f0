/*
 * Boots a pack with two universes, two variants, a two-piece suit set and recipes of several
 * Palladium types. It then inspects what the JEI plugin registered on the host's recipe viewer:
 * subtype components, categories, recipes, catalysts, click areas, transfer handlers and slot
 * layouts. A last test loads the plugin again with the client level removed and finds only
 * tailoring recipes. The host is booted once and shared by all tests.
 */
import mezz.jei.library.JeiRegistrations;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.threetag.palladium.compat.jei.PalladiumJEIPlugin;
import net.threetag.palladium.compat.jei.multiverse.MultiversalVariantRecipe;
import net.threetag.palladium.compat.jei.multiverse.MultiversalVariantsCategory;
import net.threetag.palladium.compat.jei.tailoring.TailoringCategory;
import net.threetag.palladium.component.PalladiumDataComponents;
import net.threetag.palladium.item.PalladiumItems;
import mezz.jei.api.constants.RecipeTypes;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class RecipeViewerTest {

    @TempDir
    static Path gameDir;
    static ExampleHost host;

    @BeforeAll
    static void boot() {
        // Variants.json has only a type. The conversion turns a trident into a diamond sword in
        // earth. Extrapolate needs 2 blank extrapolators and 3 tridents. Coat tailors 2 iron
        // helmets into the suit helmet. Broken is a tailoring recipe with no ingredients or
        // result, and only coat reaches JEI.
        TestPacks.addonPack(gameDir, "test",
                "data/test/palladium/multiverse/earth.json", "{}",
                "data/test/palladium/multiverse/earth_2.json", "{}",
                "data/test/palladium/multiversal_item_variant/classic.json", "{\"universe\": \"test:earth\", \"categories\": {\"test:suit_helmet\": {}, \"test:suit_chestplate\": {}}}",
                "data/test/palladium/multiversal_item_variant/modern.json", "{\"universe\": \"test:earth_2\", \"categories\": {\"test:suit_helmet\": {}}}",
                "data/test/armor_material/steel.json", "{\"durability\": 10, \"defense\": {\"helmet\": 2, \"chestplate\": 6}, \"asset_id\": \"test:steel\"}",
                "data/test/suit_set/suit.json", "{\"armor_material\": \"test:steel\", \"multiversal_variant\": {\"category\": \"test:suit\", \"default\": \"test:classic\"},"
                        + "\"slots\": {\"helmet\": {}, \"chestplate\": {}}}",
                "data/test/recipe/variants.json", "{\"type\": \"palladium:multiversal_variants\"}",
                "data/test/recipe/convert.json", "{\"type\": \"palladium:multiversal_conversion\", \"input\": \"minecraft:trident\", \"universe\": \"test:earth\", \"result\": {\"id\": \"minecraft:diamond_sword\"}}",
                "data/test/recipe/extrapolate.json", "{\"type\": \"palladium:extrapolator_crafting\", \"blank_extrapolators\": 2, \"ingredients\": [{\"ingredient\": \"minecraft:trident\", \"count\": 3}]}",
                "data/test/recipe/coat.json", "{\"type\": \"palladium:tailoring\", \"ingredients\": [{\"ingredient\": \"minecraft:iron_helmet\", \"count\": 2}], \"result\": {\"id\": \"test:suit_helmet\"}}",
                "data/test/recipe/broken.json", "{\"type\": \"palladium:tailoring\"}");
        host = ExampleHost.boot(gameDir);
    }

    @Test
    void pluginRegistersTheRecipesTheClientWasSent() {
        var jei = host.recipeViewer;
        var helmet = BuiltInRegistries.ITEM.getValue(Identifier.parse("test:suit_helmet"));
        // Subtypes tell JEI which component makes stacks of one item distinct: the variant for
        // suit pieces and the universe for the extrapolator.
        assertEquals(List.of(PalladiumDataComponents.Items.MULTIVERSAL_VARIANT.get()), jei.subtypes.get(helmet));
        assertEquals(List.of(PalladiumDataComponents.Items.EXTRAPOLATOR_UNIVERSE.get()), jei.subtypes.get(PalladiumItems.MULTIVERSAL_EXTRAPOLATOR.get()));
        // Tailoring is registered before the multiversal category, and this order is asserted.
        assertEquals(List.of(TailoringCategory.RECIPE_TYPE, MultiversalVariantsCategory.RECIPE_TYPE), jei.categories.stream().map(c -> c.getRecipeType()).toList());
        assertEquals(1, jei.recipes.get(TailoringCategory.RECIPE_TYPE).size());

        // classic: helmet and chestplate, modern: helmet, and the conversion
        var variants = jei.recipes.get(MultiversalVariantsCategory.RECIPE_TYPE).stream().map(r -> (MultiversalVariantRecipe) r).toList();
        assertEquals(4, variants.size());
        // The conversion entry is told apart from the variant entries by its diamond sword result.
        // Its extrapolator stack carries the recipe's universe.
        var conversion = variants.stream().filter(r -> r.result().getItem() == BuiltInRegistries.ITEM.getValue(Identifier.parse("minecraft:diamond_sword"))).findFirst().orElseThrow();
        assertEquals("minecraft:trident", BuiltInRegistries.ITEM.getKey(conversion.inputs().getFirst().getItem()).toString());
        assertEquals("test:earth", conversion.extrapolator().get(PalladiumDataComponents.Items.EXTRAPOLATOR_UNIVERSE.get()).identifier().toString());
        // The modern helmet appears as its own entry, whose result stack carries the modern
        // variant.
        assertTrue(variants.stream().anyMatch(r -> r.result().getItem() == helmet && r.result().get(PalladiumDataComponents.Items.MULTIVERSAL_VARIANT.get()).variant().identifier().toString().equals("test:modern")));

        // one shapeless entry per universe, sorted: the designated extrapolator, two blank ones, three tridents
        var crafting = jei.recipes.get(RecipeTypes.CRAFTING).stream().map(r -> (RecipeHolder<?>) r).toList();
        // Ids are built from the recipe id and the universe id, one per loaded universe. For
        // example, recipe test:extrapolate in universe test:earth gives
        // palladium:jei/test/extrapolate/test/earth.
        assertEquals(List.of("palladium:jei/test/extrapolate/test/earth", "palladium:jei/test/extrapolate/test/earth_2"), crafting.stream().map(h -> h.id().identifier().toString()).toList());
        var shapeless = (ShapelessRecipe) crafting.getFirst().value();
        assertEquals(6, shapeless.ingredients().size());
        var blank = new ItemStack(PalladiumItems.MULTIVERSAL_EXTRAPOLATOR.get());
        // A blank extrapolator does not match the first ingredient, which is the one designated
        // for the universe, but it does match index 2, one of the blank slots.
        assertFalse(shapeless.ingredients().getFirst().test(blank));
        assertTrue(shapeless.ingredients().get(2).test(blank));
        assertEquals("test:earth", shapeless.result().create().get(PalladiumDataComponents.Items.EXTRAPOLATOR_UNIVERSE.get()).identifier().toString());

        // Each category's catalyst, the screen click areas and the tailoring transfer handler are
        // checked as exact values. Each click area is given as position and size, with the
        // category it opens.
        assertEquals(List.of(PalladiumItems.TAILORING_BENCH), jei.catalysts.get(TailoringCategory.RECIPE_TYPE));
        assertEquals(List.of(PalladiumItems.MULTIVERSAL_ITERATOR), jei.catalysts.get(MultiversalVariantsCategory.RECIPE_TYPE));
        assertEquals(List.of("TailoringScreen 175,47 22x15 -> palladium:tailoring", "MultiversalIteratorScreen 74,49 20x16 -> palladium:multiversal_variants"), jei.clickAreas);
        assertEquals(TailoringCategory.RECIPE_TYPE, jei.transferHandlers.get(TailoringCategory.RECIPE_TYPE).getRecipeType());
    }

    /**
     * Describes each slot as its direction, then the count and item id of its first stack, for
     * example "in 2 minecraft:iron_helmet".
     */
    static List<String> slots(JeiRegistrations.Layout layout) {
        return layout.slots().stream().map(s -> (s.input() ? "in " : "out ") + s.stacks().getFirst().getCount() + " " + BuiltInRegistries.ITEM.getKey(s.stacks().getFirst().getItem())).toList();
    }

    /**
     * Titles are the translated category names. The conversion layout is picked by its trident
     * input and lists the extrapolator first. Its first drawn element is text holding the
     * universe's translation key.
     */
    @Test
    void categoriesLayOutAndDrawEachRecipe() {
        var jei = host.recipeViewer;
        assertEquals(List.of("Tailoring", "Multiversal Iterator"), jei.categories.stream().map(c -> c.getTitle().getString()).toList());
        assertEquals(List.of("in 2 minecraft:iron_helmet", "out 1 test:suit_helmet"), slots(jei.layouts.get(TailoringCategory.RECIPE_TYPE).getFirst()));
        var conversion = jei.layouts.get(MultiversalVariantsCategory.RECIPE_TYPE).stream().filter(l -> slots(l).contains("in 1 minecraft:trident")).findFirst().orElseThrow();
        assertEquals(List.of("in 1 palladium:multiversal_extrapolator", "in 1 minecraft:trident", "out 1 minecraft:diamond_sword"), slots(conversion));
        assertEquals("text palladium.universe.test.earth", conversion.graphics().drawn.getFirst().what());
    }

    /**
     * The client level is kept and restored in finally, so later tests still have it even if an
     * assertion fails here.
     */
    @Test
    void withoutAClientLevelOnlyTailoringRecipesAreAdded() {
        var level = host.client.level;
        host.client.level = null;
        try {
            // Loading a fresh registration runs the plugin again, and with no level only the
            // tailoring recipe type gets recipes.
            var jei = JeiRegistrations.load(new PalladiumJEIPlugin());
            assertEquals(List.of(TailoringCategory.RECIPE_TYPE), List.copyOf(jei.recipes.keySet()));
        } finally {
            host.client.level = level;
        }
    }
}
