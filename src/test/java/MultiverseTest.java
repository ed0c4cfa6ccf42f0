/*
 * Loads a generated data pack of universes, multiversal item variants, an armor material and suit
 * sets, then checks that valid entries register and invalid ones are refused with a logged file
 * and field path. The log text and the booted host are built once in the @BeforeAll method and
 * shared by every test, so all tests read the same registries and none may rely on running in a
 * given order. Two small helpers build item lookups and variant keys from strings. Assertions then
 * go through the registries, item stacks, tooltips, the combat creative tab and the weight
 * modifier codec.
 */
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.equipment.ArmorType;
import net.threetag.palladium.component.PalladiumDataComponents;
import net.threetag.palladium.item.multiverse.MultiversalItemVariant;
import net.threetag.palladium.item.multiverse.UniverseWeightModifier;
import net.threetag.palladium.item.upgrade.ItemUpgrades;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.registry.PalladiumRegistries;
import net.threetag.palladium.registry.PalladiumRegistryKeys;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class MultiverseTest {

    @TempDir
    static Path gameDir;
    static ExampleHost host;
    static String log;

    @BeforeAll
    static void boot() {
        // Arguments after the pack name alternate between path and JSON text. The two variants
        // split the helmet category across universes: classic gives it an item model and epic
        // rarity, and modern gives it a max stack size of 2 and one upgrade. The lost, odd, empty,
        // horse and caps files each break one rule. The taken set reuses the name the suit set
        // gives its helmet. Each of these has a matching log assertion below.
        TestPacks.addonPack(gameDir, "test",
                "data/test/palladium/multiverse/earth.json", "{\"weight\": 5}",
                "data/test/palladium/multiverse/earth_2.json", "{}",
                "data/test/palladium/multiversal_item_variant/classic.json", "{\"universe\": \"test:earth\", \"categories\": {"
                        + "\"test:suit_helmet\": {\"item_model\": \"test:classic_helmet\", \"components\": {\"minecraft:rarity\": \"epic\"}}, \"test:suit_chestplate\": {}}}",
                "data/test/palladium/item_upgrade/visor.json", "{}",
                "data/test/palladium/multiversal_item_variant/modern.json", "{\"universe\": \"test:earth_2\", \"categories\": {\"test:suit_helmet\": {\"components\": {\"minecraft:max_stack_size\": 2, \"palladium:item_upgrades\": [\"test:visor\"]}}}}",
                "assets/test/lang/en_us.json", "{\"palladium.multiversal_item_variant.test.classic\": \"Classic\", \"palladium.universe.test.earth\": \"Earth\", \"palladium.universe.test.earth.description\": \"Home\"}",
                "data/test/palladium/multiversal_item_variant/lost.json", "{\"universe\": \"test:nowhere\", \"categories\": {}}",
                "data/test/palladium/multiversal_item_variant/odd.json", "{\"universe\": \"test:earth\", \"categories\": {\"Bad!\": {}}}",
                "data/test/armor_material/steel.json", "{\"durability\": 10, \"defense\": {\"helmet\": 2, \"chestplate\": 6}, \"asset_id\": \"test:steel\"}",
                "data/test/suit_set/suit.json", "{\"armor_material\": \"test:steel\", \"tab\": \"minecraft:combat\", \"components\": {\"minecraft:rarity\": \"rare\"},"
                        + "\"multiversal_variant\": {\"category\": \"test:suit\", \"default\": \"test:classic\"},"
                        + "\"slots\": {\"helmet\": {}, \"chestplate\": {\"item_name\": \"breastplate\"}, \"leggings\": {}, \"boots\": {}}}",
                "data/test/suit_set/plain.json", "{\"slots\": {\"helmet\": {}}}",
                "data/test/suit_set/taken.json", "{\"slots\": {\"helmet\": {\"item_name\": \"suit_helmet\"}, \"boots\": {}}}",
                "data/test/suit_set/empty.json", "{\"slots\": {}}",
                "data/test/suit_set/horse.json", "{\"slots\": {\"body\": {}}}",
                "data/test/suit_set/caps.json", "{\"slots\": {\"boots\": {\"item_name\": \"Caps\"}}}");
        // The log from this boot is kept as text so tests can search it for refusal messages. The
        // host used for registry and gameplay checks comes from a separate boot on the same
        // directory.
        log = TestPacks.bootLogged(gameDir);
        host = ExampleHost.boot(gameDir);
    }

    static Item item(String id) {
        return BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
    }

    /**
     * Builds only a key. Whether a variant is registered under it is decided by
     * MultiversalItemVariant.get, which yields null for a refused file such as odd.
     */
    static ResourceKey<MultiversalItemVariant> variant(String id) {
        return ResourceKey.create(PalladiumRegistryKeys.MULTIVERSAL_ITEM_VARIANT, Identifier.parse(id));
    }

    @Test
    void universesAndVariantsLoadAndBadOnesAreRefused() {
        var registries = host.server.registryAccess();
        assertNotNull(MultiversalItemVariant.get(registries, variant("test:classic")));
        // Refusal messages name the file under its registry folder and the pack, then the path of
        // keys down to the bad field, then the reason.
        assertTrue(log.contains("multiversal_item_variant/lost.json from pack 'test': universe: Unknown universe 'test:nowhere'"), log);
        assertTrue(log.contains("multiversal_item_variant/odd.json from pack 'test': categories: key Bad!"), log);
        // The odd file is dropped as a whole, not just its bad category, so no variant exists
        // under its id.
        assertNull(MultiversalItemVariant.get(registries, variant("test:odd")));
    }

    /**
     * Each apply removes the previous variant's component changes before adding its own. Modern
     * sets a max stack size of 2. Classic names no stack size, so applying it brings the size back
     * to the item's 1, while its epic rarity replaces the suit set's rare.
     */
    @Test
    void applyingVariantsSwapsTheirComponentChanges() {
        var registries = host.server.registryAccess();
        var stack = new ItemStack(item("test:suit_helmet"));
        MultiversalItemVariant.apply(registries, stack, variant("test:modern"));
        assertEquals(2, stack.get(DataComponents.MAX_STACK_SIZE));
        assertEquals(1, ItemUpgrades.get(stack).upgrades().size());
        MultiversalItemVariant.apply(registries, stack, variant("test:classic"));
        assertEquals(1, stack.get(DataComponents.MAX_STACK_SIZE));
        assertEquals(Rarity.EPIC, stack.get(DataComponents.RARITY));
        // resolve reads the variant the stack now carries, so the item model is the one classic
        // gives the helmet category.
        assertEquals(Identifier.parse("test:classic_helmet"), MultiversalItemVariant.resolve(registries, stack).itemModel().orElseThrow());
        // Both variants list the suit_helmet category, so both are returned, classic first.
        assertEquals(List.of(variant("test:classic"), variant("test:modern")), MultiversalItemVariant.variantsForCategory(registries, Identifier.parse("test:suit_helmet")));
    }

    /**
     * The stack is given no variant, so the tooltip shows the suit set's default, classic, by its
     * translated name at index 1, just below the item name. With the flag's second boolean set,
     * the translated universe name and its description are added in parentheses.
     */
    @Test
    void tooltipShowsTheVariantAndWithShiftItsUniverse() {
        var stack = new ItemStack(item("test:suit_helmet"));
        var context = Item.TooltipContext.of(host.server.registryAccess());
        assertEquals("Classic", stack.getTooltipLines(context, host.client.player, new TooltipFlag.Default(false, false)).get(1).getString());
        assertEquals("Classic (Earth / Home)", stack.getTooltipLines(context, host.client.player, new TooltipFlag.Default(false, true)).get(1).getString());
    }

    /**
     * The suit set's tab field puts its pieces in the combat tab. Each entry is described as item
     * path plus variant path. The expected list shows that leggings and boots carry the classic
     * default even though classic lists no category for them, and that the helmet appears once per
     * variant.
     */
    @Test
    void creativeTabListsEveryVariantGroupedAndOrdered() {
        var stacks = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(CreativeModeTabs.COMBAT).getDisplayItems();
        var described = stacks.stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath() + "/"
                + stack.get(PalladiumDataComponents.Items.MULTIVERSAL_VARIANT.get()).variant().identifier().getPath()).toList();
        assertEquals(List.of("suit_helmet/classic", "breastplate/classic", "suit_helmet/modern", "suit_leggings/classic", "suit_boots/classic"), described);
    }

    /**
     * Modifiers run in list order: 10 plus 5 is 15, times 1.5 is 22.5, and the add of 100 is
     * skipped because its condition is false, so the result comes back as 23. A lone object parses
     * as a one-item list. Adding -5 to 2 gives 0 rather than -3, and a negative multiply fails to
     * parse.
     */
    @Test
    void weightModifiersAddAndMultiplyWhenTheirConditionsPass() {
        var modifiers = UniverseWeightModifier.LIST_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(
                "[{\"add\": 5}, {\"multiply\": 1.5}, {\"add\": 100, \"conditions\": false}]")).getOrThrow();
        var context = DataContext.forEntity(host.player);
        assertEquals(23, UniverseWeightModifier.apply(10, modifiers, context));
        assertEquals(0, UniverseWeightModifier.apply(2, UniverseWeightModifier.LIST_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"add\": -5}")).getOrThrow(), context));
        assertTrue(UniverseWeightModifier.LIST_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"multiply\": -1}")).isError());
    }

    /**
     * Pieces are named after the set plus the slot unless item_name overrides it, as with
     * breastplate. Every piece takes the set's components, so the helmet is rare. Its multiversal
     * category is the set's category joined with the slot, test:suit_helmet. The breastplate's
     * armor value of 6 comes from the steel material's chestplate defense.
     */
    @Test
    void suitSetsRegisterTheirPiecesAndThenTheSet() {
        var helmet = item("test:suit_helmet");
        assertNotNull(item("test:breastplate"));
        assertEquals(Rarity.RARE, helmet.components().get(DataComponents.RARITY));
        assertEquals(Identifier.parse("test:suit_helmet"), helmet.components().get(PalladiumDataComponents.Items.MULTIVERSAL_CATEGORY.get()));
        assertEquals(6.0, item("test:breastplate").components().get(DataComponents.ATTRIBUTE_MODIFIERS).modifiers().stream()
                .filter(e -> e.attribute().value() == Attributes.ARMOR.value()).findFirst().orElseThrow().modifier().amount());
        var suit = PalladiumRegistries.SUIT_SET.getValue(Identifier.parse("test:suit"));
        assertEquals(4, suit.pieces().size());
        assertSame(helmet, suit.pieces().get(ArmorType.HELMET));

        // A set with no armor material still gives its pieces an equippable component.
        assertNotNull(item("test:plain_helmet").components().get(DataComponents.EQUIPPABLE));
        assertNotNull(PalladiumRegistries.SUIT_SET.getValue(Identifier.parse("test:plain")));
        // In the taken set the helmet's name collides with the suit set's helmet. The boots of
        // that set are still registered, and only the set itself is skipped.
        assertNotNull(item("test:taken_boots"));
        assertNull(PalladiumRegistries.SUIT_SET.getValue(Identifier.parse("test:taken")));
        assertTrue(log.contains("Skipped suit set 'test:taken'"), log);
        // The three remaining files fail during parsing: one set has no slots, one uses a body
        // slot outside the supported armor slots, and one has an item name with capitals.
        assertTrue(log.contains("empty.json' in pack 'test': slots: A suit set needs at least one slot"), log);
        assertTrue(log.contains("horse.json' in pack 'test': slots: Suit sets only support the helmet"), log);
        assertTrue(log.contains("caps.json' in pack 'test': slots: boots: item_name: Invalid item name: Caps"), log);
    }
}
