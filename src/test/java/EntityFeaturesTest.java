/*
 * Checks entity-side features against one shared booted host: punch-damage and hunger attributes,
 * pose dimensions, dual wielding, grapple hooks, thrown tridents, armor-stand swapping and a game
 * rule. The static boot writes an addon pack with a dual-wielding power and a server config, then
 * starts the host once for the whole class. Before each test every equipment slot is emptied and
 * the player is put back at the origin with no motion. Tests still change shared state, such as
 * attribute base values, the swap setting and the shift key, and undo only some of it themselves.
 */
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.config.PalladiumServerConfig;
import net.threetag.palladium.entity.ArmorStandInteractions;
import net.threetag.palladium.entity.GrappleHook;
import net.threetag.palladium.entity.PalladiumAttributes;
import net.threetag.palladium.entity.PalladiumEntityTypes;
import net.threetag.palladium.entity.PalladiumThrownTrident;
import net.threetag.palladium.entity.data.PalladiumEntityData;
import net.threetag.palladium.entity.data.PalladiumEntityDataTypes;
import net.threetag.palladium.power.PowerUtil;
import net.threetag.palladium.registry.PalladiumRegistryKeys;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class EntityFeaturesTest {

    @TempDir
    static Path gameDir;
    static ExampleHost host;

    @BeforeAll
    static void boot() {
        TestPacks.addonPack(gameDir, "test", "data/test/palladium/power/dual.json", "{\"abilities\": {\"dual\": {\"type\": \"palladium:dual_wielding\"}}}");
        // Written before the host boots so the server starts in suit_stands mode, which the first
        // half of the armor-stand test relies on.
        TestPacks.write(gameDir.resolve("config/palladium-server.toml"), "armor_stand_swap = \"suit_stands\"");
        host = ExampleHost.boot(gameDir);
    }

    @BeforeEach
    void reset() {
        // Clearing every slot, offhand included, keeps gear from an earlier test, such as the
        // offhand sword or the armor-stand test's helmet, out of the next one.
        for (var slot : EquipmentSlot.values()) {
            host.player.setItemSlot(slot, ItemStack.EMPTY);
        }
        host.player.setPos(0, 0, 0);
        host.player.setDeltaMovement(Vec3.ZERO);
    }

    @Test
    void punchDamageAndHungerMultiplier() {
        // The attribute is on zombies but not on armor stands, so only some entity types carry it.
        assertTrue(TestPacks.zombieAt(host, 0, 0, 9).getAttributes().hasAttribute(PalladiumAttributes.PUNCH_DAMAGE));
        assertFalse(EntityType.ARMOR_STAND.create(host.level).getAttributes().hasAttribute(PalladiumAttributes.PUNCH_DAMAGE));
        var zombie = TestPacks.zombieAt(host, 0, 0, 1);
        host.player.getAttribute(PalladiumAttributes.PUNCH_DAMAGE).setBaseValue(5);
        // Five ticks refill an empty hand's attack charge so the punch lands at full strength.
        TestPacks.ticks(host, 5);
        host.player.attack(zombie);
        // With an empty hand the damage is the base 1 plus the punch bonus 5, so 20 drops to 14.
        assertEquals(20 - 6, zombie.getHealth());
        host.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND_SWORD));
        // Thirteen ticks cover the sword's longer recharge so this hit is also at full strength.
        TestPacks.ticks(host, 13);
        host.player.attack(zombie);
        // Holding the diamond sword the hit deals only the sword's 7, so the punch bonus is not
        // added on top.
        assertEquals(14 - 7, zombie.getHealth(), 1.0E-4);
        // Resetting the base value keeps the punch bonus out of the other tests on the shared
        // player.
        host.player.getAttribute(PalladiumAttributes.PUNCH_DAMAGE).setBaseValue(0);

        host.player.getAttribute(PalladiumAttributes.HUNGER_MULTIPLIER).setBaseValue(0.5);
        float before = host.player.getExhaustionLevel();
        host.player.causeFoodExhaustion(0.1F);
        // A 0.5 multiplier halves the exhaustion: 0.1 becomes 0.05.
        assertEquals(0.05F, host.player.getExhaustionLevel() - before, 1.0E-6);
    }

    @Test
    void dimensionsPassThroughForEachPose() {
        // Both the player's crouching size and the zombie's standing size must match the vanilla
        // values unchanged.
        assertEquals(Avatar.POSES.get(Pose.CROUCHING), host.player.getDimensions(Pose.CROUCHING));
        assertEquals(EntityType.ZOMBIE.getDimensions(), TestPacks.zombieAt(host, 0, 0, 20).getDimensions(Pose.STANDING));
    }

    @Test
    void dualWieldingAttacksWithTheOffhandAndItsOwnCharge() {
        // The power is looked up in the server's power registry by the id written to the pack at
        // boot.
        PowerUtil.getPowerHandler(host.player).addPower(host.server.registryAccess().lookupOrThrow(PalladiumRegistryKeys.POWER)
                .getOrThrow(ResourceKey.create(PalladiumRegistryKeys.POWER, Identifier.parse("test:dual"))));
        host.player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.DIAMOND_SWORD));
        var zombie = TestPacks.zombieAt(host, 0, 0, 1.5);
        var handler = PalladiumEntityData.get(host.player, PalladiumEntityDataTypes.DUAL_WIELDING.get());
        // After 13 ticks the handler reports a full charge for the offhand.
        TestPacks.ticks(host, 13);
        assertEquals(1F, handler.getAttackStrengthScale(0));
        // The main-hand ticker is zeroed here so the later check can show the offhand attack
        // leaves it untouched.
        host.player.resetAttackStrengthTicker();

        // The hit result must point at the client's copy of the zombie; the use-item press then
        // makes the offhand attack, and the hit result is cleared so later input sees nothing
        // targeted.
        host.client.hitResult = new EntityHitResult(host.client.level.getEntity(zombie.getId()), zombie.position());
        host.client.startUseItem();
        host.client.hitResult = null;
        // The offhand diamond sword deals its 7, so 20 drops to 13.
        assertEquals(20 - 7, zombie.getHealth(), 1.0E-4);
        // After the swing the main hand's attack damage is back to the base 1, so no offhand
        // modifiers stay applied.
        assertEquals(1.0, host.player.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertEquals(0, host.player.attackStrengthTicker);
        // The swing uses up the offhand's own charge, leaving its scale at 0.
        assertEquals(0F, handler.getAttackStrengthScale(0));

        TestPacks.ticks(host, 3);
        // Three ticks after the swing the offhand scale reads 3/5.
        assertEquals(3F / 5F, handler.getAttackStrengthScale(0), 1.0E-6);
        host.player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.TRIDENT));
        host.tick();
        // Putting a different item in the offhand sets its charge back to 0 on the next tick.
        assertEquals(0F, handler.getAttackStrengthScale(0));
    }

    @Test
    void grappleHookReelsInOwnerOrPullsTarget() {
        // The stone block sits in the hook's path along +z for it to latch onto.
        host.level.setBlock(new BlockPos(0, 1, 10), Blocks.STONE.defaultBlockState());
        var hook = new GrappleHook(host.player, new Vec3(0, 0, 1), 32, 1, 1, false, true, Identifier.parse("palladium:beam"), Identifier.parse("palladium:detach"));
        host.level.addFreshEntity(hook);
        // The second player checks that the detach sound is sent to other players as well as to
        // the owner.
        var other = new ServerPlayer(host.level, "Alex");
        host.level.addFreshEntity(other);
        // By tick 12 the hook has reached the block and switched to its block state.
        TestPacks.ticks(host, 12);
        assertEquals(GrappleHook.STATE_BLOCK, hook.getState());
        TestPacks.ticks(host, 10);
        assertTrue(hook.isRemoved());
        // Ten more ticks reel the owner past z = 8, toward the block at z = 10, and remove the
        // hook.
        assertTrue(host.player.position().z > 8);
        for (var player : List.of(host.player, other)) {
            // Each player must have been sent exactly one packet, the detach sound; the cast
            // assumes every recorded packet is a sound packet.
            assertEquals(List.of("palladium:detach"), player.connection.sentPackets.stream().map(p -> ((ClientboundSoundPacket) p).sound().value().location().toString()).toList());
        }
        // The second player is taken out of the level before the next two hooks are fired.
        host.level.removeEntity(other);

        host.player.setPos(0, 0, -20);
        host.player.setDeltaMovement(Vec3.ZERO);
        var target = TestPacks.zombieAt(host, 0, 0, -14);
        // This hook has its two boolean flags the other way round from the first and no detach
        // sound; the zombie six blocks ahead stands in its path.
        var pull = new GrappleHook(host.player, new Vec3(0, 0, 1), 32, 1, 1, true, false, Identifier.parse("palladium:beam"), null);
        host.level.addFreshEntity(pull);
        TestPacks.ticks(host, 15);
        assertTrue(pull.isRemoved());
        // The zombie started at z = -14 and must end up behind z = -17, drawn back toward the
        // owner at z = -20.
        assertTrue(target.position().z < -17);

        host.player.setPos(0, 0, 0);
        // With both flags false this hook must still be removed within 12 ticks.
        var missing = new GrappleHook(host.player, new Vec3(0, 0, 1), 32, 1, 1, false, false, Identifier.parse("palladium:beam"), null);
        host.level.addFreshEntity(missing);
        TestPacks.ticks(host, 12);
        assertTrue(missing.isRemoved());
    }

    @Test
    void thrownTridentKeepsItsOwnCopyOfTheStack() {
        var stack = new ItemStack(Items.TRIDENT);
        stack.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(Map.of(Enchantments.LOYALTY, 3)));
        host.player.setPos(0, 0, 0);
        var trident = new PalladiumThrownTrident(host.level, host.player, stack);
        // The trident starts 0.1 below the thrower's eye height.
        assertEquals(host.player.getEyeY() - 0.1, trident.getY(), 1.0E-6);
        // Emptying the caller's stack afterwards shows the trident holds its own one-item copy.
        stack.setCount(0);
        assertEquals(1, trident.getItem().getCount());
        assertSame(Items.TRIDENT, trident.getItem().getItem());
        // Loyalty level 3 from the stack is mirrored into the synced loyalty byte, and the
        // enchantment turns the glint flag on.
        assertEquals((byte) 3, trident.getEntityData().get(ThrownTrident.ID_LOYALTY));
        assertTrue(trident.getEntityData().get(ThrownTrident.ID_FOIL));
        assertEquals(AbstractArrow.Pickup.ALLOWED, trident.pickup);
        assertSame(host.player, trident.getOwner());
    }

    @Test
    void armorStandsSwapAccordingToTheSetting() {
        // The interactions below are made while sneaking.
        host.player.setShiftKeyDown(true);
        var helmet = new ItemStack(Items.IRON_HELMET);
        var cursed = new ItemStack(Items.IRON_CHESTPLATE);
        // Curse of binding marks the chestplate as one that must not leave the player.
        cursed.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(Map.of(Enchantments.BINDING_CURSE, 1)));
        host.player.setItemSlot(EquipmentSlot.HEAD, helmet);
        host.player.setItemSlot(EquipmentSlot.CHEST, cursed);

        ArmorStand plain = EntityType.ARMOR_STAND.create(host.level);
        // In suit_stands mode a plain armor stand still reports the interaction as handled but
        // takes nothing: the helmet stays on the player.
        assertTrue(host.player.interact(plain, InteractionHand.MAIN_HAND));
        assertSame(helmet, host.player.getItemBySlot(EquipmentSlot.HEAD));

        var suitStand = PalladiumEntityTypes.SUIT_STAND.get().create(host.level);
        var sword = new ItemStack(Items.DIAMOND_SWORD);
        suitStand.setItemSlot(EquipmentSlot.MAINHAND, sword);
        // The suit stand swaps: the helmet moves onto it, the cursed chestplate stays with the
        // player and the stand's sword in the main hand is left alone.
        assertFalse(host.player.interact(suitStand, InteractionHand.MAIN_HAND));
        assertSame(helmet, suitStand.getItemBySlot(EquipmentSlot.HEAD));
        assertSame(cursed, host.player.getItemBySlot(EquipmentSlot.CHEST));
        assertSame(sword, suitStand.getItemBySlot(EquipmentSlot.MAINHAND));

        PalladiumServerConfig.ARMOR_STAND_SWAP.set(ArmorStandInteractions.SwapMode.ALL);
        plain.setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.IRON_HELMET));
        // The legs slot is disabled through its filter bit, so its helmet must not be handed over.
        plain.disabledSlots = 1 << EquipmentSlot.LEGS.getFilterBit(0);
        plain.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.IRON_CHESTPLATE));
        assertFalse(host.player.interact(plain, InteractionHand.MAIN_HAND));
        // With every stand in ALL mode, the disabled legs slot gives the player nothing while the
        // feet slot's chestplate comes over.
        assertTrue(host.player.getItemBySlot(EquipmentSlot.LEGS).isEmpty());
        assertSame(Items.IRON_CHESTPLATE, host.player.getItemBySlot(EquipmentSlot.FEET).getItem());

        PalladiumServerConfig.ARMOR_STAND_SWAP.set(ArmorStandInteractions.SwapMode.NONE);
        // In NONE mode even the suit stand's interaction reports as handled; this setting is not
        // restored after the test.
        assertTrue(host.player.interact(suitStand, InteractionHand.MAIN_HAND));
        // Stops sneaking so the shift key state does not carry into other tests.
        host.player.setShiftKeyDown(false);
    }

    @Test
    void powerGriefingRuleIsRegisteredAtStart() {
        // The rule must exist and read true as soon as the server is up.
        assertTrue(host.level.getGameRules().getBoolean(new GameRules.Key("palladium:powerGriefing")));
    }
}
