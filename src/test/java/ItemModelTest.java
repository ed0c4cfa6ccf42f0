/*
 * Checks item rendering for multiversal variants and the has_upgrade model property. Boot writes a
 * pack with a universe, three variants for one category, two upgrades, an armor material, a suit
 * set whose default variant is classic, an item definition using the multiversal variant model,
 * and the models and textures it points at. The render helper runs the client's item model
 * resolver in GUI context, and the textures helper lists the sprite names of the first layer's
 * quads.
 */
import com.mojang.serialization.JsonOps;
import com.google.gson.JsonParser;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperties;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.threetag.palladium.component.PalladiumDataComponents;
import net.threetag.palladium.item.multiverse.MultiversalItemVariant;
import net.threetag.palladium.item.upgrade.ItemUpgrades;
import net.threetag.palladium.registry.PalladiumRegistryKeys;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ItemModelTest {

    @TempDir
    static Path gameDir;
    static ExampleHost host;

    @BeforeAll
    static void boot() {
        TestPacks.addonPack(gameDir, "test",
                "data/test/palladium/multiverse/earth.json", "{}",
                "data/test/palladium/multiversal_item_variant/classic.json", "{\"universe\": \"test:earth\", \"categories\": {\"test:suit_helmet\": {\"item_model\": \"test:classic_helmet\"}}}",
                "data/test/palladium/multiversal_item_variant/modern.json", "{\"universe\": \"test:earth\", \"categories\": {\"test:suit_helmet\": {}}}",
                "data/test/palladium/multiversal_item_variant/mixed.json", "{\"universe\": \"test:earth\", \"categories\": {\"test:suit_helmet\": {\"item_model\": \"test:mixed\"}}}",
                "data/test/palladium/item_upgrade/scope.json", "{}",
                "data/test/palladium/item_upgrade/visor.json", "{}",
                "data/test/armor_material/steel.json", "{\"durability\": 10, \"defense\": {\"helmet\": 2}, \"asset_id\": \"test:steel\"}",
                "data/test/suit_set/suit.json", "{\"armor_material\": \"test:steel\", \"multiversal_variant\": {\"category\": \"test:suit\", \"default\": \"test:classic\"}, \"slots\": {\"helmet\": {}}}",
                "assets/test/items/suit_helmet.json", "{\"model\": {\"type\": \"palladium:multiversal_variant\"}}",
                "assets/test/models/item/base.json", "{\"textures\": {\"layer0\": \"test:item/base\"}}",
                "assets/test/models/item/multiversal_variant/classic_helmet.json", "{\"parent\": \"test:item/base\", \"textures\": {\"layer1\": \"test:item/classic_visor\"}}",
                "assets/test/models/item/multiversal_variant/mixed.json", "{\"textures\": {\"layer0\": \"test:item/a\", \"layer1\": \"test:block/b\"}}");
        host = ExampleHost.boot(gameDir);
    }

    static ItemStackRenderState render(ItemStack stack) {
        var state = new ItemStackRenderState();
        // No holder entity and seed 0; the client level is read at call time, so setting it to
        // null changes what the resolver sees.
        host.client.getItemModelResolver().updateForTopItem(state, stack, ItemDisplayContext.GUI, host.client.level, null, 0);
        return state;
    }

    static List<String> textures(ItemStackRenderState state) {
        return state.layers.getFirst().quads().stream().map(quad -> quad.materialInfo().sprite().contents().toString()).toList();
    }

    @Test
    void variantModelFollowsTheStacksAppearance() {
        var stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("test:suit_helmet")));
        var state = render(stack);
        // A new helmet takes the suit set's default variant, classic, whose model is loaded from
        // the multiversal_variant folder.
        assertTrue(state.modelIdentity.contains(Identifier.parse("test:item/multiversal_variant/classic_helmet")), state.modelIdentity.toString());
        // the scanned model loaded with its parent's texture
        assertEquals(List.of("test:item/base", "test:item/classic_visor"), textures(state));
        // The quads are placed on the items atlas.
        assertEquals(TextureAtlas.LOCATION_ITEMS, state.layers.getFirst().quads().getFirst().materialInfo().sprite().atlasLocation());

        // no item model for the variant, no level, or two atlases: the missing model
        MultiversalItemVariant.apply(host.client.level.registryAccess(), stack, ResourceKey.create(PalladiumRegistryKeys.MULTIVERSAL_ITEM_VARIANT, Identifier.parse("test:modern")));
        assertEquals(List.of("minecraft:missingno"), textures(render(stack)));
        var level = host.client.level;
        // With no client level the variant cannot be resolved; the finally block puts the level
        // back so later calls still have one.
        host.client.level = null;
        try {
            assertEquals(List.of("minecraft:missingno"), textures(render(new ItemStack(stack.getItem()))));
        } finally {
            host.client.level = level;
        }
        // The mixed model uses an item texture and a block texture, two atlases, so it too renders
        // as missing.
        MultiversalItemVariant.apply(host.client.level.registryAccess(), stack, ResourceKey.create(PalladiumRegistryKeys.MULTIVERSAL_ITEM_VARIANT, Identifier.parse("test:mixed")));
        assertEquals(List.of("minecraft:missingno"), textures(render(stack)));
    }

    @Test
    void hasUpgradePropertyChecksTheStacksUpgrades() {
        // The property is built from JSON through the same codec item definitions use.
        var property = ConditionalItemModelProperties.MAP_CODEC.codec()
                .parse(JsonOps.INSTANCE, JsonParser.parseString("{\"property\": \"palladium:has_upgrade\", \"upgrade\": \"test:scope\"}")).getOrThrow();
        var upgrades = host.client.level.registryAccess().lookupOrThrow(PalladiumRegistryKeys.ITEM_UPGRADE);
        var stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("test:suit_helmet")));
        // It is false with no upgrades and false with only visor, and it turns true once scope is
        // present.
        assertFalse(property.get(stack, host.client.level, null, 0, ItemDisplayContext.GUI));
        stack.set(PalladiumDataComponents.Items.ITEM_UPGRADES.get(), new ItemUpgrades(List.of(upgrades.getOrThrow(ResourceKey.create(PalladiumRegistryKeys.ITEM_UPGRADE, Identifier.parse("test:visor"))))));
        assertFalse(property.get(stack, host.client.level, null, 0, ItemDisplayContext.GUI));
        stack.set(PalladiumDataComponents.Items.ITEM_UPGRADES.get(), new ItemUpgrades(List.of(upgrades.getOrThrow(ResourceKey.create(PalladiumRegistryKeys.ITEM_UPGRADE, Identifier.parse("test:scope"))))));
        assertTrue(property.get(stack, host.client.level, null, 0, ItemDisplayContext.GUI));
    }
}
