/*
 * Checks the energy-bar command: reading and changing bar values and maximums on one or several
 * entities, and the errors and suggestions it gives. The pack's hero power has stamina (max 20,
 * value 10) and shield (max 5); plain has no bars. Both powers go to the player and one zombie at
 * boot. All tests share these entities and no state is reset between them, so a test that reads a
 * value sets it first. Replies are read from the player's received messages, and command results
 * are compared as returned counts or values.
 */
import com.mojang.brigadier.suggestion.Suggestion;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.PowerUtil;
import net.threetag.palladium.power.energybar.EnergyBarInstance;
import net.threetag.palladium.registry.PalladiumRegistryKeys;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class EnergyBarCommandTest {

    @TempDir
    static Path gameDir;
    static ExampleHost host;
    static LivingEntity zombie;

    @BeforeAll
    static void boot() {
        TestPacks.addonPack(gameDir, "test",
                "data/test/palladium/power/hero.json", "{\"energy_bars\": {\"stamina\": {\"max\": 20, \"value\": 10}, \"shield\": {\"max\": 5}}}",
                "data/test/palladium/power/plain.json", "{}");
        host = ExampleHost.boot(gameDir);
        // Kept so its bar can be checked after commands on @e.
        zombie = EntityType.ZOMBIE.create(host.level);
        host.level.addFreshEntity(zombie);
        // A second zombie with no powers; @e also selects it, yet only the player and the first
        // zombie hold the bar.
        host.level.addFreshEntity(EntityType.ZOMBIE.create(host.level));
        for (LivingEntity entity : List.of(host.player, zombie)) {
            for (String power : List.of("hero", "plain")) {
                PowerUtil.getPowerHandler(entity).addPower(host.server.registryAccess().lookupOrThrow(PalladiumRegistryKeys.POWER)
                        .getOrThrow(ResourceKey.create(PalladiumRegistryKeys.POWER, Identifier.parse("test:" + power))));
            }
        }
    }

    static EnergyBarInstance stamina(LivingEntity entity) {
        return PowerUtil.getPowerHandler(entity).getPowerInstance(Identifier.parse("test:hero")).getEnergyBars().get("stamina");
    }

    static String lastMessage() {
        return host.player.receivedMessages.getLast();
    }

    @Test
    void valueGetPrintsTheBarAndReturnsItsValue() {
        stamina(host.player).set(10);
        // A leading slash is accepted; the result is the bar's value, and the message shows
        // value/max.
        assertEquals(10, host.command("/palladium energy-bar value get @s test:hero stamina"));
        assertEquals("Energy bar test:hero#stamina of Dev is at 10/20", lastMessage());
    }

    @Test
    void valueSetAddSubtractOnOneAndSeveralEntities() {
        // Setting on one entity returns the count of entities changed, here 1.
        assertEquals(1, host.command("palladium energy-bar value set @s test:hero stamina 15"));
        assertEquals("Set energy bar test:hero#stamina of Dev to 15, now at 15/20", lastMessage());
        // Setting 30 on two entities returns 2, and the zombie's bar holds at its maximum of 20.
        assertEquals(2, host.command("palladium energy-bar value set @e test:hero stamina 30"));
        assertEquals("Set energy bar test:hero#stamina of 2 entities to 30", lastMessage());
        assertEquals(20, stamina(zombie).get());
        // Subtracting 100 from 15 leaves 0, not a negative value.
        host.command("palladium energy-bar value subtract @s test:hero stamina 100");
        assertEquals(0, stamina(host.player).get());
        host.command("palladium energy-bar value add @s test:hero stamina 4");
        assertEquals("Added 4 to energy bar test:hero#stamina of Dev, now at 4/20", lastMessage());

        // An unknown bar name returns 0 and reports that no selected entity has it.
        assertEquals(0, host.command("palladium energy-bar value set @e test:hero nope 1"));
        assertEquals("None of the entities has the energy bar test:hero#nope", lastMessage());
        // The plain power exists on the player but has no stamina bar.
        assertEquals(0, host.command("palladium energy-bar value add @s test:plain stamina 1"));
        assertEquals("Dev has no energy bar test:plain#stamina", lastMessage());
    }

    @Test
    void maxGetSetAndReset() {
        host.command("palladium energy-bar max set @s test:hero stamina 50");
        assertEquals(50, host.command("palladium energy-bar max get @s test:hero stamina"));
        assertEquals("Energy bar test:hero#stamina of Dev has a maximum of 50", lastMessage());
        // Reset restores the maximum of 20 from the power's JSON.
        host.command("palladium energy-bar max reset @s test:hero stamina");
        assertEquals(20, stamina(host.player).getMax());
    }

    @Test
    void nonOperatorsAndBadInputGetErrors() {
        var guest = new ServerPlayer(host.level, "Guest");
        // For this player's source, the command is not found and returns 0.
        assertEquals(0, host.server.getCommands().performPrefixedCommand(guest.createCommandSourceStack(), "palladium energy-bar value get @s test:hero stamina"));
        assertEquals("Unknown or incomplete command, see below for error", guest.receivedMessages.getFirst());

        assertEquals(0, host.command("palladium energy-bar value set @s test:hero stamina -1"));
        // The range error is the second-to-last message; the last one is the context line pointing
        // at the bad input.
        assertEquals("Integer must not be less than 0, found -1", host.player.receivedMessages.get(host.player.receivedMessages.size() - 2));
        host.command("palladium energy-bar max set @s test:hero stamina 0");
        assertEquals("Integer must not be less than 1, found 0", host.player.receivedMessages.get(host.player.receivedMessages.size() - 2));
        // The context line shows the end of the parsed input before the marker.
        assertEquals("...o stamina <--[HERE]", lastMessage());
        host.command("palladium energy-bar value get @s Not:Valid stamina");
        assertTrue(host.player.receivedMessages.contains("Invalid ID"));
        // The bar argument is missing, so the command is incomplete.
        host.command("palladium energy-bar value get @s test:hero");
        assertEquals("Unknown or incomplete command, see below for error", host.player.receivedMessages.get(host.player.receivedMessages.size() - 2));
    }

    static List<String> suggestions(String input) {
        var dispatcher = host.server.getCommands().getDispatcher();
        // Parses the partial input as the player and returns only the suggestion texts, in the
        // order given.
        return dispatcher.getCompletionSuggestions(dispatcher.parse(input, host.player.createCommandSourceStack())).join().getList().stream().map(Suggestion::getText).toList();
    }

    @Test
    void suggestsPowersWithBarsThenTheirBars() {
        // Only powers with energy bars are offered, so plain is absent.
        assertEquals(List.of("test:hero"), suggestions("palladium energy-bar value get @s "));
        // Then the bars of the chosen power are offered, shield before stamina.
        assertEquals(List.of("shield", "stamina"), suggestions("palladium energy-bar value get @s test:hero "));
        // The typed prefix st narrows the bars to stamina.
        assertEquals(List.of("stamina"), suggestions("palladium energy-bar value set @e test:hero st"));
    }
}
