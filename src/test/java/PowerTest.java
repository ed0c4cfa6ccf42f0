/*
 * Boots a pack with one valid power, hero, and two broken ones. The tests cover load errors,
 * granting and removing, saving and loading, server-to-client sync, key-driven abilities, energy
 * bars, conditions, values, actions and ability documentation. The host and its player are shared
 * by all tests. Tests that grant hero to the host player remove it at the end, so the next grant
 * starts from the power's defaults. Client-side checks need a host.tick after a server change,
 * since that is when state reaches the client player.
 */
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Input;
import net.threetag.palladium.client.AbilityKeyHandler;
import net.threetag.palladium.component.PalladiumDataComponents;
import net.threetag.palladium.logic.action.Action;
import net.threetag.palladium.logic.condition.Condition;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.logic.value.holder.FloatValueHolder;
import net.threetag.palladium.power.PowerInstance;
import net.threetag.palladium.power.PowerUtil;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.ComboAttackAbility;
import net.threetag.palladium.power.ability.ModeSwitchAbility;
import net.threetag.palladium.registry.PalladiumRegistries;
import net.threetag.palladium.registry.PalladiumRegistryKeys;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class PowerTest {

    static final Identifier HERO = Identifier.parse("test:hero");
    /**
     * Stamina starts at 10 of 20. Jumps has no conditions and is on at once. Modes and guard are
     * on only while their key is held. Breath is toggled and costs 5 stamina. Combo runs an action
     * that takes 7 from hero's stamina on its second attack.
     */
    static final String POWER = """
            {"energy_bars": {"stamina": {"max": 20, "value": 10}},
             "abilities": {
               "jumps": {"type": "palladium:multi_jump", "max_jumps": 2},
               "modes": {"type": "palladium:mode_switch", "show_popup": false, "conditions": {"key": "held"},
                         "modes": {"a": {"title": "A"}, "b": {"title": "B"}}},
               "guard": {"type": "palladium:guard", "guard_threshold": 20, "break_damage": 1, "conditions": {"key": "held"}},
               "breath": {"type": "palladium:breath", "max_air_percentage": 200, "conditions": {"key": "toggle"},
                          "energy_bar_usages": [{"energy_bar": "stamina", "amount": 5}]},
               "combo": {"type": "palladium:combo_attack", "required_attacks": 2, "bonus_damage": 3,
                         "on_final_attack": {"type": "palladium:energy_bar", "power": "test:hero", "energy_bar": "stamina", "operation": "-", "value": 7}}
             }}""";

    @TempDir
    static Path gameDir;
    static String log;
    static ExampleHost host;

    @BeforeAll
    static void boot() {
        TestPacks.addonPack(gameDir, "test",
                "data/test/palladium/power/hero.json", POWER,
                "data/test/palladium/power/unknown_type.json", "{\"abilities\": {\"x\": {\"type\": \"palladium:nope\"}}}",
                "data/test/palladium/power/missing_field.json", "{\"abilities\": {\"x\": {\"type\": \"palladium:multi_jump\"}}}");
        log = TestPacks.bootLogged(gameDir);
        host = ExampleHost.boot(gameDir);
    }

    /**
     * Looks up hero in the server registry, adds it to the entity's power handler and returns the
     * new instance. getOrThrow fails the test if the power did not load.
     */
    static PowerInstance give(LivingEntity entity) {
        var power = host.server.registryAccess().lookupOrThrow(PalladiumRegistryKeys.POWER).getOrThrow(ResourceKey.create(PalladiumRegistryKeys.POWER, HERO));
        var handler = PowerUtil.getPowerHandler(entity);
        handler.addPower(power);
        return handler.getPowerInstance(HERO);
    }

    /**
     * Reads the client player's copy of hero, so it only works after a tick has synced the power.
     */
    static AbilityInstance<?> clientAbility(String key) {
        return PowerUtil.getPowerHandler(host.client.player).getPowerInstance(HERO).getAbilities().get(key);
    }

    @Test
    void powerFilesLoadAndBadOnesAreRefusedNamingFileAndField() {
        assertTrue(host.server.registryAccess().lookupOrThrow(PalladiumRegistryKeys.POWER).get(ResourceKey.create(PalladiumRegistryKeys.POWER, HERO)).isPresent());
        // A bad ability type is reported under abilities, the ability key and type. A missing
        // required field is reported under the ability key with the field's name.
        assertTrue(log.contains("Couldn't parse test:palladium/power/unknown_type.json from pack 'test': abilities: x: type: Unknown registry key in palladium:ability_serializer: palladium:nope"), log);
        assertTrue(log.contains("Couldn't parse test:palladium/power/missing_field.json from pack 'test': abilities: x: No key max_jumps"), log);
    }

    /**
     * Hero defines five abilities. Component values set on the server instance are written by
     * saveWithoutId and read back by load into a new player, together with the energy bar's value.
     * After removal, one tick clears the client copy. A newly made player starts with no powers.
     */
    @Test
    void powersAreGivenSavedLoadedSyncedAndTakenAway() {
        var power = give(host.player);
        assertEquals(5, power.getAbilities().size());
        host.tick();
        assertNotNull(PowerUtil.getPowerHandler(host.client.player).getPowerInstance(HERO));

        power.getAbilities().get("modes").set(PalladiumDataComponents.Abilities.MODE_SWITCH_ACTIVE_KEY.get(), "b");
        power.getAbilities().get("jumps").set(PalladiumDataComponents.Abilities.MULTI_JUMPS_REMAINING.get(), 1);
        var loaded = new ServerPlayer(host.level, "Copy");
        loaded.load(host.player.saveWithoutId());
        var loadedPower = PowerUtil.getPowerHandler(loaded).getPowerInstance(HERO);
        assertEquals(10, loadedPower.getEnergyBars().get("stamina").get());
        assertEquals("b", ModeSwitchAbility.getActiveKey(loadedPower.getAbilities().get("modes")));
        assertEquals(1, loadedPower.getAbilities().get("jumps").getOrDefault(PalladiumDataComponents.Abilities.MULTI_JUMPS_REMAINING.get(), 0));

        PowerUtil.getPowerHandler(host.player).removePower(HERO);
        host.tick();
        assertNull(PowerUtil.getPowerHandler(host.client.player).getPowerInstance(HERO));
        assertTrue(PowerUtil.getPowerHandler(new ServerPlayer(host.level, "Empty")).getPowers().isEmpty());
    }

    /**
     * Modes stays off until its held key is pressed. Jumps has no conditions and is on from the
     * first tick.
     */
    @Test
    void keysEnableAndDisableAbilitiesAndComponentsSync() {
        var power = give(host.player);
        host.tick();
        assertTrue(power.getAbilities().get("jumps").isEnabled());
        assertTrue(clientAbility("jumps").isEnabled());
        var modes = power.getAbilities().get("modes");
        assertFalse(modes.isEnabled());

        AbilityKeyHandler.onKeyChanged(modes.getReference(), true);
        AbilityKeyHandler.onKeyChanged(power.getAbilities().get("guard").getReference(), true);
        host.tick();
        assertTrue(clientAbility("modes").isEnabled());
        // first tick of the mode switch cycled to the next mode, on the server and then the client
        assertEquals("b", ModeSwitchAbility.getActiveKey(modes));
        assertEquals("b", ModeSwitchAbility.getActiveKey(clientAbility("modes")));

        // The absorbed value is set to 5 just before release. Reading it with a default of -1
        // shows it was reset to 0 rather than removed.
        var guard = power.getAbilities().get("guard");
        guard.set(PalladiumDataComponents.Abilities.GUARD_DAMAGE_ABSORBED.get(), 5F);
        AbilityKeyHandler.onKeyChanged(guard.getReference(), false);
        host.tick();
        // last tick of the guard reset what it absorbed
        assertEquals(0F, guard.getOrDefault(PalladiumDataComponents.Abilities.GUARD_DAMAGE_ABSORBED.get(), -1F));
        assertFalse(clientAbility("guard").isEnabled());

        var jumps = power.getAbilities().get("jumps");
        // A fresh instance starts with the max_jumps value of 2.
        assertEquals(2, jumps.getOrDefault(PalladiumDataComponents.Abilities.MULTI_JUMPS_REMAINING.get(), 0));
        // takes off with jump pressed, then in the air: released, pressed again
        host.player.setOnGround(true);
        host.client.player.fallDistance = 10;
        // Each pass sets the player's input, ticks, then marks the player airborne. Of the two
        // presses, only one uses a multi-jump, so the count drops from 2 to 1. The vertical speed
        // of 0.42 is the vanilla jump speed.
        for (boolean jump : new boolean[]{true, false, true}) {
            host.player.setLastClientInput(new Input(false, false, false, false, jump, false, false));
            host.tick();
            host.player.setOnGround(false);
        }
        assertEquals(1, jumps.getOrDefault(PalladiumDataComponents.Abilities.MULTI_JUMPS_REMAINING.get(), 0));
        assertEquals(0.42, host.player.getDeltaMovement().y, 1.0E-6);
        // the synced jump timer made the client's multi jump reset the fall distance
        assertEquals(0, host.client.player.fallDistance);
        // Removing hero here lets the next test grant it fresh.
        PowerUtil.getPowerHandler(host.player).removePower(HERO);
    }

    /**
     * Breath drains 5 per tick, from 10 to 5 to 0 over two ticks. On the third tick it is switched
     * off because the bar is empty. An override of 50 replaces the max of 20, and -1 brings back
     * the configured 20.
     */
    @Test
    void energyBarsFeedAbilitiesUntilEmptyAndMaxCanBeOverridden() {
        var power = give(host.player);
        var stamina = power.getEnergyBars().get("stamina");
        assertEquals(10, stamina.get());
        assertEquals(20, stamina.getMax());

        AbilityKeyHandler.onKeyChanged(power.getAbilities().get("breath").getReference(), true);
        host.tick();
        host.tick();
        assertEquals(0, stamina.get());
        host.tick();
        assertFalse(power.getAbilities().get("breath").isEnabled());

        stamina.setOverriddenMaxValue(50);
        assertEquals(50, stamina.getMax());
        stamina.setOverriddenMaxValue(-1);
        assertEquals(20, stamina.getMax());
        PowerUtil.getPowerHandler(host.player).removePower(HERO);
    }

    @Test
    void conditionsValuesAndActionsEvaluate() {
        // Not of true evaluates false, a bare number parses as a constant float holder, and an
        // unknown action type makes the whole list fail to parse.
        var context = DataContext.forEntity(host.player);
        assertFalse(Condition.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"type\": \"palladium:not\", \"condition\": {\"type\": \"palladium:true\"}}")).getOrThrow().test(context));
        assertEquals(2.5F, FloatValueHolder.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("2.5")).getOrThrow().get(context));
        assertTrue(Action.LIST_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("[{\"type\": \"palladium:nope\"}]")).isError());

        // The zombie also gets hero, so it has a stamina bar for the combo's action to change.
        var power = give(host.player);
        var target = EntityType.ZOMBIE.create(host.level);
        host.level.addFreshEntity(target);
        var targetPower = give(target);
        var combo = power.getAbilities().get("combo");
        var ability = (ComboAttackAbility) combo.getAbility();
        // Required_attacks is 2, so the second swing is the final attack. Its action takes 7 from
        // the target's 10, leaving 3, while the attacker keeps 10.
        ability.onSwing(host.player, combo, target);
        ability.onSwing(host.player, combo, target);
        // the final attack's action ran on the target, not the attacker
        assertEquals(3, targetPower.getEnergyBars().get("stamina").get());
        assertEquals(10, power.getEnergyBars().get("stamina").get());
        // A float holder reading the same bar in the target's context returns that 3.
        var value = FloatValueHolder.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"type\": \"palladium:energy_bar\", \"power\": \"test:hero\", \"energy_bar\": \"stamina\"}")).getOrThrow();
        assertEquals(3F, value.get(DataContext.forEntity(target)));
        PowerUtil.getPowerHandler(host.player).removePower(HERO);
    }

    /**
     * Each serializer's documentation must give a first example whose type is its own registry
     * key. The count of 8 makes this test fail if an ability type is added or removed.
     */
    @Test
    void everyAbilityTypeDocumentsEncodableExamples() {
        for (var serializer : PalladiumRegistries.ABILITY_SERIALIZER) {
            var json = serializer.getDocumentation(host.server.registryAccess()).toJson();
            var example = json.getAsJsonArray("examples").get(0).getAsJsonObject();
            assertEquals(PalladiumRegistries.ABILITY_SERIALIZER.getKey(serializer).toString(), example.get("type").getAsString());
        }
        assertEquals(8, PalladiumRegistries.ABILITY_SERIALIZER.keySet().size());
    }
}
