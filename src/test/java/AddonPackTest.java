/*
 * Writes a folder pack 'alpha', a zip pack 'beta' and a folder pack 'broken' with a bad id into a
 * temporary game directory. It then boots with the log captured. Tests check the items, armor
 * material, vials and mace items registered from the pack files, and the log lines for shared,
 * broken, conditional and clashing files.
 */
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.threetag.palladium.item.ArmorMaterialRegistry;
import net.threetag.palladium.item.PalladiumItems;
import net.threetag.palladium.item.PalladiumMaceItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.*;

class AddonPackTest {

    @TempDir
    static Path gameDir;
    /**
     * Holds everything logged during boot, which several tests search for expected messages.
     */
    static String log;

    static void write(Path file, String content) {
        TestPacks.write(file, content);
    }

    @BeforeAll
    static void bootWithPacks() throws IOException {
        var alpha = gameDir.resolve("addonpacks/alpha");
        write(alpha.resolve("pack.mcmeta"), "{\"addonpack\": {\"id\": \"alpha\", \"version\": \"1.0\"}}");
        write(alpha.resolve("data/alpha/item/ruby.json"), "{\"type\": \"palladium:default\", \"rarity\": \"rare\", \"max_stack_size\": 16, \"tab\": \"minecraft:ingredients\"}");
        write(alpha.resolve("data/alpha/item/water_vial.json"), "{\"type\": \"palladium:vial\", \"fluid\": \"minecraft:water\"}");
        write(alpha.resolve("data/alpha/item/empty_vial.json"), "{\"type\": \"palladium:vial\"}");
        write(alpha.resolve("data/alpha/item/hammer.json"), "{\"type\": \"palladium:mace\", \"smash_damage_multiplier\": 2.5, \"density_level\": 3, \"rarity\": \"rare\"}");
        write(alpha.resolve("data/alpha/item/war_hammer.json"), "{\"type\": \"palladium:mace\", \"smash_fall_threshold\": 3, \"heavy_smash_threshold\": 8, \"smash_damage_multiplier\": 2,"
                + "\"smash_knockback_radius\": 5, \"smash_knockback_multiplier\": 2, \"heavy_knockback_amount\": 3, \"reset_fall_distance\": false,"
                + "\"allow_smash_while_fall_flying\": true, \"density_level\": 1, \"wind_burst_level\": 2}");
        // These files are broken on purpose: bad.json is invalid JSON, bad_vial names an unknown
        // fluid, and hidden has a NeoForge condition that is always false, so it is skipped
        // without a log line.
        write(alpha.resolve("data/alpha/item/bad.json"), "{");
        write(alpha.resolve("data/alpha/item/bad_vial.json"), "{\"type\": \"palladium:vial\", \"fluid\": \"minecraft:nope\"}");
        write(alpha.resolve("data/alpha/item/hidden.json"), "{\"type\": \"palladium:default\", \"neoforge:conditions\": [{\"type\": \"neoforge:not\", \"value\": {\"type\": \"neoforge:true\"}}]}");
        // This id clashes with the mod's own vial item, so the file is skipped.
        write(alpha.resolve("data/palladium/item/vial.json"), "{\"type\": \"palladium:default\"}");
        // beta.zip holds the same file path, and its copy is the one used.
        write(alpha.resolve("data/shared/item/thing.json"), "{\"type\": \"palladium:default\"}");
        write(alpha.resolve("data/alpha/armor_material/ruby.json"), "{\"durability\": 20, \"defense\": {\"helmet\": 3}, \"asset_id\": \"alpha:ruby\"}");
        // The id 'Bad Id!' fails validation, so this pack isn't loaded.
        write(gameDir.resolve("addonpacks/broken/pack.mcmeta"), "{\"addonpack\": {\"id\": \"Bad Id!\"}}");
        try (var zip = new ZipOutputStream(Files.newOutputStream(gameDir.resolve("addonpacks/beta.zip")))) {
            zip.putNextEntry(new ZipEntry("pack.mcmeta"));
            // An empty addonpack section is accepted, and the pack is then listed as 'beta' with
            // no version.
            zip.write("{\"addonpack\": {}}".getBytes());
            zip.putNextEntry(new ZipEntry("data/shared/item/thing.json"));
            zip.write("{\"type\": \"palladium:default\"}".getBytes());
            // This vial holds the same fluid as alpha's water vial, which the vial test expects to
            // find in the log.
            zip.putNextEntry(new ZipEntry("data/beta/item/water_vial.json"));
            zip.write("{\"type\": \"palladium:vial\", \"fluid\": \"minecraft:water\"}".getBytes());
        }

        log = TestPacks.bootLogged(gameDir);
    }

    static Item item(String id) {
        return BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
    }

    @Test
    void packFoldersAndZipsAreFoundAndBadIdsRefused() {
        assertTrue(log.contains("Loaded 2 addon packs: [alpha (1.0), beta]"), log);
        assertTrue(log.contains("Couldn't load addon pack 'broken': id: Invalid addon pack id 'Bad Id!'"), log);
    }

    @Test
    void sharedBrokenAndConditionalFiles() {
        assertTrue(log.contains("File 'shared:item/thing.json' exists in multiple addon packs (alpha, beta.zip), only the one from 'beta.zip' is used"), log);
        assertTrue(log.contains("Couldn't read 'alpha:bad' from file 'alpha:item/bad.json' in pack 'alpha'"), log);
        assertTrue(log.contains("Couldn't parse 'alpha:bad_vial' from file 'alpha:item/bad_vial.json' in pack 'alpha': fluid: Unknown registry key"), log);
        assertNull(item("alpha:hidden"));
        assertFalse(log.contains("hidden"), log);
    }

    @Test
    void itemFilesRegisterItems() {
        var ruby = item("alpha:ruby");
        assertEquals(Rarity.RARE, ruby.components().get(DataComponents.RARITY));
        assertEquals(16, ruby.components().get(DataComponents.MAX_STACK_SIZE));
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.getValue(CreativeModeTabs.INGREDIENTS).getDisplayItems().stream().anyMatch(s -> s.is(ruby)));
        assertNotNull(item("shared:thing"));
        assertTrue(log.contains("Skipped 'palladium:vial' from file 'palladium:item/vial.json' in pack 'alpha', minecraft:item already has an entry with that id"), log);
        // Seven items are registered: ruby, water_vial, empty_vial, hammer and war_hammer from
        // alpha, plus shared:thing and water_vial from beta. The broken, hidden and clashing files
        // are not counted.
        assertTrue(log.contains("Registered 7 addonpack item"), log);
    }

    @Test
    void armorMaterialFilesRegisterMaterials() {
        assertTrue(log.contains("Registered 1 addonpack armor materials"), log);
        // Once registered, the material decodes from its id string, and an unknown id is an error.
        var material = ArmorMaterialRegistry.CODEC.parse(JsonOps.INSTANCE, new JsonPrimitive("alpha:ruby")).getOrThrow();
        assertEquals(20, material.durability());
        assertTrue(ArmorMaterialRegistry.CODEC.parse(JsonOps.INSTANCE, new JsonPrimitive("alpha:nope")).isError());
    }

    @Test
    void vialsFillAndDrainWholeAmountsOnly() {
        var access = ItemAccess.forStack(new ItemStack(PalladiumItems.VIAL.get()));
        var handler = Capabilities.Fluid.ITEM.getCapability(new ItemStack(PalladiumItems.VIAL.get()), access);
        var water = FluidResource.of(Fluids.WATER);
        // Only whole vials are filled. 250 is less than the 500 one vial takes, so nothing goes
        // in. 1000 puts in exactly 500 and turns the stack into alpha's water vial.
        assertEquals(0, handler.insert(0, water, 250));
        assertEquals(500, handler.insert(0, water, 1000));
        assertSame(item("alpha:water_vial"), access.getResource().getItem());
        // Draining 100 takes nothing. Draining 500 empties the vial and turns it back into the
        // base vial.
        assertEquals(0, handler.extract(0, water, 100));
        assertEquals(500, handler.extract(0, water, 500));
        assertSame(PalladiumItems.VIAL.get(), access.getResource().getItem());
        assertTrue(log.contains("Vial 'beta:water_vial' contains the same fluid 'minecraft:water' as vial 'alpha:water_vial'"), log);
    }

    @Test
    void maceValuesDecodeAndHelpersFallBack() {
        var hammer = (PalladiumMaceItem) item("alpha:hammer");
        assertEquals(2.5F, hammer.smashDamageMultiplier());
        // The hammer's file sets no fall threshold or durability, so the fallbacks apply: 1.5 and
        // a maximum damage of 500.
        assertEquals(1.5F, hammer.smashFallThreshold());
        assertEquals(Rarity.RARE, hammer.components().get(DataComponents.RARITY));
        assertEquals(500, hammer.components().get(DataComponents.MAX_DAMAGE));

        var level = ExampleHost.boot(gameDir).level;
        var wielder = EntityType.ARMOR_STAND.create(level);
        wielder.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(hammer));
        wielder.fallDistance = 4;
        // of returns the mace held in the main hand, which is the hammer here.
        var mace = PalladiumMaceItem.of(wielder);
        assertSame(hammer, mace);
        // The density bonus is fall distance times density_level, 4 × 3 = 12.
        assertEquals(12F, PalladiumMaceItem.densityBonus(mace, wielder.damageSources().mobAttack(wielder)));
        // For this mace the base knockback factor of 7.0 comes back unchanged.
        assertEquals(7.0, PalladiumMaceItem.knockbackFactor(mace, 7.0));

        // A holder with an empty hand gets null. The helpers then fall back to the value passed in
        // and to resetting fall distance.
        var unarmed = PalladiumMaceItem.of(EntityType.ARMOR_STAND.create(level));
        assertNull(unarmed);
        assertEquals(3.0, PalladiumMaceItem.knockbackRadius(unarmed, 3.0));
        assertTrue(PalladiumMaceItem.resetFallDistanceEnabled(unarmed));
    }

    @Test
    void maceSmashesByItsOwnValuesOnlyAfterAFall() {
        // Boots a separate host with the war hammer in the player's hand.
        var host = ExampleHost.boot(gameDir);
        host.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item("alpha:war_hammer")));
        var target = TestPacks.zombieAt(host, 0, 0, 1);
        var near = TestPacks.zombieAt(host, 2, 0, 1);
        var far = TestPacks.zombieAt(host, 6, 0, 1);
        host.tick();
        target.setHealth(100);
        host.player.fallDistance = 2;
        // A high attack strength ticker makes the swing count as fully charged.
        host.player.attackStrengthTicker = 100;
        host.player.attack(target);
        // below the smash threshold of 3: no bonus, no knockback
        assertEquals(100 - 6, target.getHealth(), 1.0E-4);
        assertEquals(Vec3.ZERO, near.getDeltaMovement());

        // A fall of 6 passes smash_fall_threshold 3. allow_smash_while_fall_flying lets the smash
        // happen even though fall flying is set.
        host.player.fallDistance = 6;
        host.player.fallFlying = true;
        host.player.attackStrengthTicker = 100;
        host.player.attack(target);
        // 6 + 6 blocks * 4 * multiplier 2 + density 6 * 1
        assertEquals(94 - 60, target.getHealth(), 1.0E-4);
        assertNotEquals(Vec3.ZERO, near.getDeltaMovement());
        // The near zombie, 2 blocks from the target, is inside smash_knockback_radius 5 and is
        // pushed. The far one, 6 blocks away, is not.
        assertEquals(Vec3.ZERO, far.getDeltaMovement());
        // Because reset_fall_distance is false, the fall distance stays at 6 after the smash.
        assertEquals(6, host.player.fallDistance);
        assertEquals(1.0, host.player.getDeltaMovement().y, 1.0E-6);
    }
}
