/*
 * Boots a pack with size change types, two transformations and three powers that use them. The
 * tests check size modifiers, destructive growth, the transformation lifecycle, instant resizing,
 * the effects of size on movement, attacks and rendering, and what survives a respawn. Each test
 * places its zombies at its own x coordinates, except the bystander set beside the giant. The host
 * and player are shared, so tests that resize the player set size 1 again and tick. The griefing
 * test switches its game rule back on at the end.
 */
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.client.AbilityKeyHandler;
import net.threetag.palladium.entity.sizechange.EntitySizeChangeHandler;
import net.threetag.palladium.entity.sizechange.SizeChangeType;
import net.threetag.palladium.entity.sizechange.SizeModifierSource;
import net.threetag.palladium.entity.transformation.TransformationHandler;
import net.threetag.palladium.gamerule.PalladiumGameRules;
import net.threetag.palladium.power.PowerUtil;
import net.threetag.palladium.registry.PalladiumRegistryKeys;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class SizeTransformationTest {

    @TempDir
    static Path gameDir;
    static ExampleHost host;
    static String log;

    @BeforeAll
    static void boot() {
        // The transformation takes 10 ticks in and 5 out, locks movement while transforming and
        // sets invulnerable to both. It sizes the player 1.2 wide by 3.6 tall, or 1 by 2 when
        // crouching. Its two actions give no operation and add to hulk's log bar: 1 when the
        // transformation starts and 10 when reverting ends. The bar's value therefore shows which
        // actions have run.
        String transformation = "{\"transition\": {\"in_duration\": 10, \"out_duration\": 5}, \"lock_movement\": \"transforming\", \"invulnerable\": \"both\","
                + "\"dimensions\": {\"width\": 1.2, \"height\": 3.6, \"poses\": {\"crouching\": {\"width\": 1, \"height\": 2}}},"
                + "\"actions\": {\"on_transform_start\": {\"type\": \"palladium:energy_bar\", \"power\": \"test:hulk\", \"energy_bar\": \"log\", \"value\": 1},"
                + "\"on_revert_end\": {\"type\": \"palladium:energy_bar\", \"power\": \"test:hulk\", \"energy_bar\": \"log\", \"value\": 10}}}";
        // Grow eases over 10 ticks between sizes 0.5 and 4 and scales max health with size. Giant
        // takes 2 ticks and is made destructive by Palladium's tag. Bad names an unknown easing.
        // Hulk and tiny transform only while their key is held, and tiny has priority 5. Shape
        // transforms with no condition.
        TestPacks.addonPack(gameDir, "test",
                "data/test/palladium/size_change_type/grow.json", "{\"duration\": 10, \"min_size\": 0.5, \"max_size\": 4, \"attributes\": {\"minecraft:max_health\": 1.0}}",
                "data/test/palladium/size_change_type/giant.json", "{\"duration\": 2}",
                "data/test/palladium/size_change_type/bad.json", "{\"easing\": \"wobbly\"}",
                "data/palladium/tags/palladium/size_change_type/destructive.json", "{\"values\": [\"test:giant\"]}",
                "data/test/palladium/transformation/big.json", transformation,
                "data/test/palladium/transformation/small.json", "{\"dimensions\": {\"width\": 0.3, \"height\": 0.9}}",
                "data/test/palladium/power/hulk.json", "{\"energy_bars\": {\"log\": {\"max\": 100, \"value\": 0}}, \"abilities\": {\"big\": {\"type\": \"palladium:transformation\", \"transformation\": \"test:big\", \"conditions\": {\"key\": \"held\"}}}}",
                "data/test/palladium/power/shape.json", "{\"abilities\": {\"small\": {\"type\": \"palladium:transformation\", \"transformation\": \"test:small\"}}}",
                "data/test/palladium/power/tiny.json", "{\"priority\": 5, \"abilities\": {\"small\": {\"type\": \"palladium:transformation\", \"transformation\": \"test:small\", \"conditions\": {\"key\": \"held\"}}}}");
        log = TestPacks.bootLogged(gameDir);
        host = ExampleHost.boot(gameDir);
    }

    static Holder<SizeChangeType> type(String id) {
        return host.server.registryAccess().lookupOrThrow(PalladiumRegistryKeys.SIZE_CHANGE_TYPE).getOrThrow(ResourceKey.create(PalladiumRegistryKeys.SIZE_CHANGE_TYPE, Identifier.parse(id)));
    }

    static EntitySizeChangeHandler size(LivingEntity entity) {
        return EntitySizeChangeHandler.get(entity);
    }

    @Test
    void sizeChangeTypesLoadAndBadOnesAreRefused() {
        // Palladium:default is not in the test pack, and its max size is 16.
        assertEquals(4F, type("test:grow").value().maxSize());
        assertEquals(16F, type("palladium:default").value().maxSize());
        assertTrue(log.contains("Couldn't parse test:palladium/size_change_type/bad.json from pack 'test': easing: Unknown element name: wobbly"), log);
    }

    @Test
    void modifiersEaseClampMultiplyAndPersist() {
        // After 5 of grow's 10 ticks the size is halfway from 1 to 2, that is 1.5. At 10 ticks it
        // is 2. That doubles the zombie's 1.95 height and, with a max health factor of 1.0, its 20
        // max health to 40.
        var zombie = TestPacks.zombieAt(host, 100, 0, 0);
        var handler = size(zombie);
        handler.applyModifier(type("test:grow"), SizeModifierSource.COMMAND, 2F);
        TestPacks.ticks(host, 5);
        assertEquals(1.5F, handler.getCurrentSize(), 1.0E-4);
        TestPacks.ticks(host, 5);
        assertEquals(2F, handler.getCurrentSize());
        assertEquals(1.95F * 2, zombie.getBbHeight(), 1.0E-4);
        assertEquals(40, zombie.getAttributeValue(Attributes.MAX_HEALTH), 1.0E-4);

        // A second modifier from another source multiplies in: 2 times 3 is 6, clamped to grow's
        // max of 4. The size then survives save and load into a new zombie.
        handler.applyModifier(type("test:grow"), SizeModifierSource.ACTION, 3F);
        TestPacks.ticks(host, 10);
        assertEquals(4F, handler.getCurrentSize());
        var loaded = EntityType.ZOMBIE.create(host.level);
        loaded.load(zombie.saveWithoutId());
        assertEquals(4F, size(loaded).getCurrentSize());

        // The command modifier now asks for 100. With the action modifier removed, the size is
        // still clamped to 4. setSize applies at once, without ticks.
        handler.applyModifier(type("test:grow"), SizeModifierSource.COMMAND, 100F);
        handler.removeModifier(type("test:grow"), SizeModifierSource.ACTION);
        TestPacks.ticks(host, 10);
        assertEquals(4F, handler.getCurrentSize());
        handler.setSize(1F);
        assertEquals(1F, handler.getCurrentSize());

        // A factor of 0.1 is clamped up to grow's minimum of 0.5, and the result reaches the
        // client player. The player is then reset to size 1.
        size(host.player).applyModifier(type("test:grow"), SizeModifierSource.COMMAND, 0.1F);
        TestPacks.ticks(host, 10);
        assertEquals(0.5F, size(host.client.player).getCurrentSize());
        size(host.player).setSize(1F);
        host.tick();
    }

    @Test
    void destructiveGrowthBreaksBlocksOnlyWhenGriefingIsAllowed() {
        var giant = TestPacks.zombieAt(host, 200, 0, 0);
        var bystander = TestPacks.zombieAt(host, 200.5, 0, 0);
        host.level.setBlock(new BlockPos(200, 2, 0), Blocks.STONE.defaultBlockState());
        host.level.setBlock(new BlockPos(200, 4, 0), Blocks.BEDROCK.defaultBlockState());
        // The giant grows to 3 times its height over giant's 2 ticks. By the third tick the stone
        // at y 2 is broken, but the bedrock at y 4 stays. The bystander half a block away has been
        // pushed.
        size(giant).applyModifier(type("test:giant"), SizeModifierSource.COMMAND, 3F);
        TestPacks.ticks(host, 3);
        assertTrue(host.level.getBlockState(new BlockPos(200, 2, 0)).isAir());
        assertFalse(host.level.getBlockState(new BlockPos(200, 4, 0)).isAir());
        assertNotEquals(Vec3.ZERO, bystander.getDeltaMovement());

        // With POWER_GRIEFING off, the same growth leaves the stone intact.
        host.level.getGameRules().set(PalladiumGameRules.POWER_GRIEFING, false);
        var other = TestPacks.zombieAt(host, 300, 0, 0);
        host.level.setBlock(new BlockPos(300, 2, 0), Blocks.STONE.defaultBlockState());
        size(other).applyModifier(type("test:giant"), SizeModifierSource.COMMAND, 3F);
        TestPacks.ticks(host, 3);
        assertFalse(host.level.getBlockState(new BlockPos(300, 2, 0)).isAir());
        host.level.getGameRules().set(PalladiumGameRules.POWER_GRIEFING, true);
    }

    /**
     * Grants a power by id and ticks so the client sees it.
     */
    static void give(ServerPlayer player, String power) {
        PowerUtil.getPowerHandler(player).addPower(host.server.registryAccess().lookupOrThrow(PalladiumRegistryKeys.POWER)
                .getOrThrow(ResourceKey.create(PalladiumRegistryKeys.POWER, Identifier.parse(power))));
        host.tick();
    }

    @Test
    void transformationsTransformLockBlockAndRevert() {
        give(host.player, "test:hulk");
        var power = PowerUtil.getPowerHandler(host.player).getPowerInstance(Identifier.parse("test:hulk"));
        var transformation = TransformationHandler.get(host.player);
        // After 5 of the 10 in-ticks the player is still transforming. Movement speed is locked to
        // 0, damage is refused, and the start action has added 1 to log.
        AbilityKeyHandler.onKeyChanged(power.getAbilities().get("big").getReference(), true);
        TestPacks.ticks(host, 5);
        assertTrue(transformation.isTransforming());
        assertEquals(0, host.player.getAttributeValue(Attributes.MOVEMENT_SPEED));
        assertFalse(host.player.hurtServer(host.level, new DamageSource(DamageTypes.GENERIC, null, null), 5));
        assertEquals(1, power.getEnergyBars().get("log").get());
        // halfway: dimensions blended between vanilla and transformed
        assertEquals(Avatar.STANDING_DIMENSIONS.height() + (3.6F - 1.8F) * transformation.getProgress(1), host.player.getDimensions(Pose.STANDING).height(), 1.0E-4);
        // Six more ticks finish the transition. Speed returns to the player's 0.1, and the
        // transformed heights apply for standing and crouching.
        TestPacks.ticks(host, 6);
        assertTrue(transformation.isTransformed());
        assertEquals(0.1, host.player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1.0E-6);
        assertEquals(3.6F, host.player.getDimensions(Pose.STANDING).height(), 1.0E-4);
        assertEquals(2F, host.player.getDimensions(Pose.CROUCHING).height(), 1.0E-4);

        give(host.player, "test:tiny");
        var tiny = PowerUtil.getPowerHandler(host.player).getPowerInstance(Identifier.parse("test:tiny"));
        // Tiny's transformation takes over from big. Within 6 ticks big reverts over its 5-tick
        // out duration, and its end action adds 10, giving 11. After one more tick the active
        // transformation is small.
        AbilityKeyHandler.onKeyChanged(tiny.getAbilities().get("small").getReference(), true);
        TestPacks.ticks(host, 6);
        assertEquals(11, power.getEnergyBars().get("log").get());
        host.tick();
        assertEquals(Identifier.parse("test:small"), transformation.getKey().identifier());

        // With both keys released, no transformation remains after 3 ticks and the player has the
        // vanilla standing dimensions again.
        AbilityKeyHandler.onKeyChanged(tiny.getAbilities().get("small").getReference(), false);
        AbilityKeyHandler.onKeyChanged(power.getAbilities().get("big").getReference(), false);
        TestPacks.ticks(host, 3);
        assertNull(transformation.getKey());
        assertEquals(Avatar.STANDING_DIMENSIONS, host.player.getDimensions(Pose.STANDING));
    }

    @Test
    void instantSizeChangeResizesTheServerHitboxAtOnce() {
        var zombie = TestPacks.zombieAt(host, 400, 0, 0);
        // The extra 0 argument applies the size with no easing time, so the server hitbox is
        // doubled before any tick.
        size(zombie).applyModifier(type("palladium:default"), SizeModifierSource.COMMAND, 2F, 0);
        assertEquals(1.95F * 2, zombie.getBbHeight(), 1.0E-4);
    }

    @Test
    void sizeScalesMovementAttacksAndDrawing() {
        // At size 2 the player's values are doubled from vanilla: speed 0.1 to 0.2, jump power
        // 0.42 to 0.84, gravity 0.08 to 0.16 and step height 0.6 to 1.2. The first submitted
        // render pose is also scaled by 2.
        size(host.player).applyModifier(type("palladium:default"), SizeModifierSource.COMMAND, 2F, 0);
        host.tick();
        assertEquals(0.2F, host.player.getSpeed(), 1.0E-6);
        assertEquals(0.84F, host.player.getJumpPower(), 1.0E-6);
        assertEquals(0.16, host.player.getGravity(), 1.0E-6);
        assertEquals(1.2F, host.player.maxUpStep(), 1.0E-6);
        assertEquals(2F, host.frame.submits.getFirst().pose().getScale(new Vector3f()).x, 1.0E-4);
        var zombie = TestPacks.zombieAt(host, 0, 0, 1);
        // A high attack strength ticker gives a fully charged swing. The zombie's 20 health drops
        // by 2, double the player's base attack damage of 1.
        host.player.attackStrengthTicker = 100;
        host.player.attack(zombie);
        assertEquals(20 - 2, zombie.getHealth(), 1.0E-4);
        size(host.player).setSize(1F);
        host.tick();
    }

    /**
     * Alex has the shape power, so he is transformed to 0.9 tall, and size 2 doubles that to 1.8.
     * After respawn the size of 2 remains but the transformation does not, so the height is the
     * vanilla 1.8 doubled. The respawned player is removed from the level at the end.
     */
    @Test
    void respawnedPlayerStaysGrownButNotTransformed() {
        var dead = new ServerPlayer(host.level, "Alex");
        host.level.addFreshEntity(dead);
        give(dead, "test:shape");
        size(dead).applyModifier(type("palladium:default"), SizeModifierSource.COMMAND, 2F, 0);
        host.tick();
        assertEquals(0.9F * 2, dead.getBbHeight(), 1.0E-4);
        dead.setHealth(0);
        var respawned = dead.respawn();
        assertEquals(2F, size(respawned).getCurrentSize());
        assertEquals(1.8F * 2, respawned.getBbHeight(), 1.0E-4);
        assertNull(TransformationHandler.get(respawned).getKey());
        host.level.removeEntity(respawned);
    }
}
