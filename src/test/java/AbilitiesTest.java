/*
 * Boots a test host with an addon pack of power files, then checks several ability types. Each
 * test gives powers to the player or a zombie, ticks the host and asserts on health, air, motion,
 * energy bars and ability state. Before each test the player is put back at the origin, on the
 * ground, with 20 health and no motion. After each test every test power is removed, so nothing
 * carries over between tests. Key input goes through AbilityKeyHandler, with a tick after each
 * change.
 */
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.threetag.palladium.attachment.PalladiumAttachments;
import net.threetag.palladium.client.AbilityKeyHandler;
import net.threetag.palladium.client.ModeSwitchPopup;
import net.threetag.palladium.component.PalladiumDataComponents;
import net.threetag.palladium.entity.EntityCarryHandler;
import net.threetag.palladium.network.SelectModePacket;
import net.threetag.palladium.power.PowerInstance;
import net.threetag.palladium.power.PowerUtil;
import net.threetag.palladium.power.ability.ModeSwitchAbility;
import net.threetag.palladium.registry.PalladiumRegistryKeys;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class AbilitiesTest {

    /**
     * The directory is static because the host is booted once for the whole class, so every test
     * shares it.
     */
    @TempDir
    static Path gameDir;
    static ExampleHost host;

    @BeforeAll
    static void boot() {
        // The host must load these power files. Ability 'off' has enabling set to false, so its
        // 1000 must never count. combo's final-hit actions write to the bars power both on the
        // target and, through as_source, on the attacker.
        TestPacks.addonPack(gameDir, "test",
                "data/test/palladium/power/breath.json", "{\"abilities\": {\"a\": {\"type\": \"palladium:breath\", \"max_air_percentage\": 200},"
                        + "\"b\": {\"type\": \"palladium:breath\", \"max_air_percentage\": 150, \"refill_percentage\": 50},"
                        + "\"off\": {\"type\": \"palladium:breath\", \"max_air_percentage\": 1000, \"conditions\": {\"enabling\": false}}}}",
                "data/test/palladium/power/carry.json", "{\"abilities\": {\"carry\": {\"type\": \"palladium:carry\", \"range\": 5, \"throwable\": true, \"conditions\": {\"key\": \"toggle\"}}}}",
                "data/test/palladium/power/combo.json", "{\"abilities\": {\"combo\": {\"type\": \"palladium:combo_attack\", \"required_attacks\": 3, \"bonus_damage\": 5, \"reset_time\": 20,"
                        + "\"on_final_attack\": [{\"type\": \"palladium:energy_bar\", \"power\": \"test:bars\", \"energy_bar\": \"hits\", \"value\": 1},"
                        + "{\"type\": \"palladium:as_source\", \"actions\": {\"type\": \"palladium:energy_bar\", \"power\": \"test:bars\", \"energy_bar\": \"hits\", \"value\": 2}}]}}}",
                "data/test/palladium/power/bars.json", "{\"energy_bars\": {\"hits\": {\"max\": 100, \"value\": 0}}}",
                "data/test/palladium/power/guard.json", "{\"abilities\": {\"guard\": {\"type\": \"palladium:guard\", \"guard_threshold\": 5, \"break_damage\": 2, \"break_lockout\": 10,"
                        + "\"recovery_rate\": 20, \"bypassed_by\": \"minecraft:magic\", \"conditions\": {\"key\": \"held\", \"enabling\": {\"type\": \"palladium:not\", \"condition\": {\"type\": \"palladium:guard_broken\"}}}}}}",
                "data/test/palladium/power/circle.json", "{\"abilities\": {\"guard\": {\"type\": \"palladium:guard\", \"guard_threshold\": 1, \"break_damage\": 2, \"block_angle\": 360}}}",
                "data/test/palladium/power/modes.json", "{\"abilities\": {\"modes\": {\"type\": \"palladium:mode_switch\", \"conditions\": {\"key\": \"held\"}, \"modes\": {"
                        + "\"a\": {\"title\": \"A\", \"on_unselected\": {\"type\": \"palladium:energy_bar\", \"power\": \"test:bars\", \"energy_bar\": \"hits\", \"value\": 10}},"
                        + "\"b\": {\"title\": \"B\", \"conditions\": false},"
                        + "\"c\": {\"title\": \"C\", \"on_selected\": {\"type\": \"palladium:energy_bar\", \"power\": \"test:bars\", \"energy_bar\": \"hits\", \"value\": 1}}}}}}",
                "data/test/palladium/power/jump.json", "{\"abilities\": {\"jump\": {\"type\": \"palladium:multi_jump\", \"max_jumps\": 2, \"jump_velocity\": 0.6, \"forward_velocity\": 0.5}}}");
        // The pack has to be written before boot so that the server finds the files.
        host = ExampleHost.boot(gameDir);
    }

    @BeforeEach
    void reset() {
        host.player.setPos(0, 0, 0);
        host.player.setOnGround(true);
        host.player.setHealth(20);
        host.player.setDeltaMovement(Vec3.ZERO);
    }

    @AfterEach
    void takePowers() {
        // Every test power is removed, even those a test never gave. The tick afterwards lets the
        // removal apply before the next test.
        for (String power : new String[]{"breath", "carry", "combo", "bars", "guard", "circle", "modes", "jump"}) {
            PowerUtil.getPowerHandler(host.player).removePower(Identifier.parse("test:" + power));
        }
        host.tick();
    }

    static PowerInstance give(LivingEntity entity, String power) {
        var id = Identifier.parse("test:" + power);
        // Looks the power up in the server's power registry under the test namespace and adds it.
        // The tick comes before the instance is read back.
        PowerUtil.getPowerHandler(entity).addPower(host.server.registryAccess().lookupOrThrow(PalladiumRegistryKeys.POWER).getOrThrow(ResourceKey.create(PalladiumRegistryKeys.POWER, id)));
        host.tick();
        return PowerUtil.getPowerHandler(entity).getPowerInstance(id);
    }

    /**
     * One call is a full press and release, each followed by a tick, so a toggle key flips exactly
     * once per call.
     */
    static void press(PowerInstance power, String ability) {
        var reference = power.getAbilities().get(ability).getReference();
        AbilityKeyHandler.onKeyChanged(reference, true);
        host.tick();
        AbilityKeyHandler.onKeyChanged(reference, false);
        host.tick();
    }

    @Test
    void breathMultipliesMaxAirAndScalesRefill() {
        // Without the power the maximum is 300. The two enabled abilities multiply it, 300 × 2 ×
        // 1.5 = 900, while the disabled 'off' ability adds nothing.
        assertEquals(300, host.player.getMaxAirSupply());
        give(host.player, "breath");
        assertEquals(900, host.player.getMaxAirSupply());
        host.player.setAirSupply(0);
        host.tick();
        // Out of water the air refills by 2 in a tick, with ability b's refill_percentage of 50 in
        // place.
        assertEquals(2, host.player.getAirSupply());
        host.player.setUnderWater(true);
        host.tick();
        host.player.setUnderWater(false);
        // One tick under water takes the 2 down to 1.
        assertEquals(1, host.player.getAirSupply());
    }

    @Test
    void carryPicksUpHoldsDropsAndThrows() {
        var power = give(host.player, "carry");
        var zombie = TestPacks.zombieAt(host, 0, 0, 3);
        var handler = EntityCarryHandler.get(host.player);
        // The zombie stands 3 blocks ahead along z, inside range 5. Pressing picks it up and turns
        // off its AI.
        press(power, "carry");
        assertTrue(handler.isCarrying());
        assertTrue(zombie.isNoAi());
        host.player.setPos(10, 0, 0);
        host.tick();
        // After the carrier moves to x 10, the mob follows: it is centered on the carrier's eye
        // height at the carrier's x, and sits at z 2.
        assertEquals(new Vec3(10, host.player.getEyeY() - zombie.getBbHeight() / 2.0, 2), zombie.position());
        // The second press drops the mob and gives back its AI.
        press(power, "carry");
        assertFalse(handler.isCarrying());
        assertFalse(zombie.isNoAi());

        // Picked up again, because throwable is true the right click on a block isn't taken as a
        // use. Instead it throws the zombie forward at 1.5 along z.
        press(power, "carry");
        assertFalse(host.player.rightClickBlock(new BlockPos(0, 0, 0), InteractionHand.MAIN_HAND));
        assertEquals(new Vec3(0, 0, 1.5), zombie.getDeltaMovement());
        assertFalse(zombie.isNoAi());
        assertFalse(handler.isCarrying());
        // The assertions show that this press doesn't pick the mob up again; the following press
        // does.
        press(power, "carry");

        press(power, "carry");
        assertTrue(handler.isCarrying());
        // A client right click into the air also ends the carry.
        host.client.player.rightClickEmpty(InteractionHand.MAIN_HAND);
        host.tick();
        assertFalse(handler.isCarrying());
        zombie.setDeltaMovement(Vec3.ZERO);
        press(power, "carry");
        press(power, "carry");
        assertTrue(handler.isCarrying());
        // Changing dimension ends the carry and gives the mob back its AI.
        host.player.changeDimension(host.server.getLevel(Level.NETHER));
        assertFalse(handler.isCarrying());
        assertFalse(zombie.isNoAi());
        host.player.changeDimension(host.level);
        press(power, "carry");
        press(power, "carry");
        assertTrue(handler.isCarrying());
        // Disconnecting ends the carry too. The player is added back to the level for the rest of
        // the test and later tests.
        host.player.disconnect();
        assertFalse(handler.isCarrying());
        host.level.addFreshEntity(host.player);

        // This zombie was saved with no AI and a recorded earlier no-AI value of false. Removing
        // it and adding it back gives it AI again.
        var saved = TestPacks.zombieAt(host, 50, 0, 0);
        saved.setNoAi(true);
        saved.setData(PalladiumAttachments.CARRY_PREVIOUS_NO_AI, false);
        host.level.removeEntity(saved);
        host.level.addFreshEntity(saved);
        assertFalse(saved.isNoAi());
    }

    /**
     * A fully charged hit, as a player waits between swings.
     */
    static void hit(LivingEntity target) {
        TestPacks.ticks(host, 5);
        host.player.attack(target);
    }

    @Test
    void comboAddsBonusOnTheFinalHitAndResets() {
        give(host.player, "combo");
        var ownBars = give(host.player, "bars");
        var zombie = TestPacks.zombieAt(host, 0, 0, 1);
        var bars = give(zombie, "bars");
        hit(zombie);
        hit(zombie);
        hit(zombie);
        // Two plain hits of 1 come first. The third reaches required_attacks 3 and adds
        // bonus_damage 5 to its own 1, so health is 20 − 1 − 1 − 6 = 12.
        assertEquals(20 - 1 - 1 - 6, zombie.getHealth());
        // The final-hit energy_bar action set the target's own bar to 1.
        assertEquals(1, bars.getEnergyBars().get("hits").get());
        // the as_source action ran on the attacker
        assertEquals(2, ownBars.getEnergyBars().get("hits").get());

        // The streak starts over after the bonus. A left click into the air resets it after two
        // hits, and a left click on a block resets it after two more.
        hit(zombie);
        hit(zombie);
        host.client.player.leftClickEmpty();
        hit(zombie);
        hit(zombie);
        host.player.leftClickBlock(new BlockPos(0, 0, 0));
        hit(zombie);
        // These 16 ticks and the 5 inside hit make 21, past reset_time 20, so the next hit starts
        // a new streak.
        TestPacks.ticks(host, 16);
        hit(zombie);
        // Six plain hits of 1 and no third hit in a row leave 12 − 6 = 6.
        assertEquals(12 - 6, zombie.getHealth());
    }

    @Test
    void guardAbsorbsFrontHitsBreaksAndRecovers() {
        var power = give(host.player, "guard");
        var guard = power.getAbilities().get("guard");
        // The key stays held. enabling also needs the guard to be unbroken, which the break later
        // shows.
        AbilityKeyHandler.onKeyChanged(guard.getReference(), true);
        host.tick();
        var front = TestPacks.zombieAt(host, 0, 0, 2);
        var behind = TestPacks.zombieAt(host, 0, 0, -2);
        // The front zombie's hit of 3 stays under guard_threshold 5, so it is fully absorbed and
        // the attacker is pushed back along +z.
        assertFalse(host.player.hurtServer(host.level, front.damageSources().mobAttack(front), 3));
        assertEquals(20, host.player.getHealth());
        assertTrue(front.getDeltaMovement().z > 0);
        // A hit from behind gets through, and so does magic damage, because of bypassed_by. Each
        // costs 1 health.
        assertTrue(host.player.hurtServer(host.level, behind.damageSources().mobAttack(behind), 1));
        assertTrue(host.player.hurtServer(host.level, new DamageSource(DamageTypes.MAGIC, front, front), 1));
        // While the guard is up, the player can't hurt the zombie or use the held item.
        host.player.attack(front);
        assertEquals(20, front.getHealth());
        assertFalse(host.player.useItem(InteractionHand.MAIN_HAND));

        // Another 3 takes the absorbed total to 6, past the threshold of 5. The guard breaks and
        // break_damage 2 lands on top of the 2 already lost: 18 − 2 = 16.
        host.player.hurtServer(host.level, front.damageSources().mobAttack(front), 3);
        host.tick();
        assertEquals(18 - 2, host.player.getHealth());
        assertTrue(host.level.playedSounds.getLast().startsWith("minecraft:item.shield.break"));
        assertFalse(guard.isEnabled());
        // break_lockout 10 keeps the ability disabled for ten ticks, and then it is enabled again.
        TestPacks.ticks(host, 10);
        assertTrue(guard.isEnabled());

        // A fresh hit of 3 is absorbed. With the key released, two ticks bring the absorbed amount
        // down to 1.
        host.player.hurtServer(host.level, front.damageSources().mobAttack(front), 3);
        AbilityKeyHandler.onKeyChanged(guard.getReference(), false);
        host.tick();
        host.tick();
        assertEquals(1F, guard.getOrDefault(PalladiumDataComponents.Abilities.GUARD_DAMAGE_ABSORBED.get(), 0F));
    }

    @Test
    void fullCircleGuardBreaksAndHurts() {
        give(host.player, "circle");
        var behind = TestPacks.zombieAt(host, 0, 0, -2);
        // block_angle 360 also covers hits from behind. A hit of 3 passes threshold 1, so the
        // guard breaks and break_damage 2 applies.
        host.player.hurtServer(host.level, behind.damageSources().mobAttack(behind), 3);
        host.tick();
        assertEquals(20 - 2, host.player.getHealth());
    }

    @Test
    void modeSwitchCyclesOverAvailableModesAndTakesMenuChoices() {
        var bars = give(host.player, "bars").getEnergyBars().get("hits");
        var power = give(host.player, "modes");
        var modes = power.getAbilities().get("modes");
        press(power, "modes");
        // Starting from a, the press skips b, whose conditions are false, and selects c. Leaving a
        // adds 10 to the bar and entering c adds 1, so the bar reads 11.
        assertEquals("c", ModeSwitchAbility.getActiveKey(modes));
        assertEquals(11, bars.get());
        assertEquals("C", ModeSwitchPopup.getTitle().getString());
        press(power, "modes");
        // The cycle wraps from c back to a.
        assertEquals("a", ModeSwitchAbility.getActiveKey(modes));

        // A menu choice sent by packet selects a mode directly. The unknown key 'z' leaves c
        // active.
        PacketDistributor.sendToServer(new SelectModePacket(modes.getReference(), "c"));
        assertEquals("c", ModeSwitchAbility.getActiveKey(modes));
        PacketDistributor.sendToServer(new SelectModePacket(modes.getReference(), "z"));
        assertEquals("c", ModeSwitchAbility.getActiveKey(modes));
    }

    static void jump(boolean held) {
        // Setting held to false and then true over two calls makes one fresh jump press, since
        // each call ticks.
        host.player.setLastClientInput(new Input(false, false, false, false, held, false, false));
        host.tick();
    }

    @Test
    void multiJumpGivesExtraJumpsRefilledOnLandingAndLimitsFallDamage() {
        give(host.player, "jump");
        host.player.setPos(0, 10, 0);
        host.player.setOnGround(false);
        // In the air, a fresh press uses one extra jump, which gives 0.6 upward and 0.5 forward
        // along z.
        jump(false);
        jump(true);
        assertEquals(0.6, host.player.getDeltaMovement().y, 1.0E-6);
        assertEquals(0.5, host.player.getDeltaMovement().z, 1.0E-6);
        jump(false);
        // This second press uses up the last of max_jumps 2.
        jump(true);
        host.player.setDeltaMovement(0, -1, 0);
        jump(false);
        // With no jumps left, the press leaves the downward motion of −1 as it is.
        jump(true);
        assertEquals(-1, host.player.getDeltaMovement().y);

        // falls 20 blocks in all, but only what is below the last extra jump counts
        double lastJumpY = host.player.currentImpulseImpactPos.y;
        host.player.setPos(0, 0, 0);
        host.player.fallDistance = 20;
        host.player.land();
        // The first 3 blocks of the counted height are free and the rest round up, so the damage
        // is ceil(lastJumpY − 3).
        assertEquals(20 - Math.ceil(lastJumpY - 3), host.player.getHealth());
        host.player.setDeltaMovement(Vec3.ZERO);
        host.tick();
        // After the landing and a tick, the remaining jumps are back to max_jumps 2.
        assertEquals(2, PowerUtil.getPowerHandler(host.player).getPowerInstance(Identifier.parse("test:jump")).getAbilities().get("jump")
                .getOrDefault(PalladiumDataComponents.Abilities.MULTI_JUMPS_REMAINING.get(), 0));
    }
}
