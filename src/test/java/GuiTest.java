/*
 * Checks client GUI rendering from power data: HUD layouts, progress bars, sprites, power lists,
 * power trees, the mode-switch popup and the decoding of widget documentation examples. Boot
 * writes an addon pack whose JSON is written with single quotes for readability, captures the log
 * of a separate logged boot, then boots the shared host. Tests grant powers on the server and tick
 * so the client copy syncs, then render a frame and filter its recorded draws by their description
 * string. After each test both test powers are removed and the host ticks once.
 */
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.threetag.palladium.client.AbilityKeyHandler;
import net.threetag.palladium.client.gui.ui.layout.UiLayout;
import net.threetag.palladium.client.gui.ui.widget.UiWidgetSerializer;
import net.threetag.palladium.client.gui.widget.PowerTreeWidget;
import net.threetag.palladium.client.gui.widget.tree.PowerTreeManager;
import net.threetag.palladium.power.PowerInstance;
import net.threetag.palladium.power.PowerUtil;
import net.threetag.palladium.power.ability.ModeSwitchAbility;
import net.threetag.palladium.registry.PalladiumRegistryKeys;
import org.joml.Vector2f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class GuiTest {

    @TempDir
    static Path gameDir;
    static ExampleHost host;
    static String log;

    @BeforeAll
    static void boot() {
        // The bar widget is left without its closing brace so each use can append its own y offset
        // and direction before closing it.
        String bar = "{'type': 'palladium:progress_bar', 'width': 100, 'height': 10, 'value': {'type': 'palladium:energy_bar', 'power': 'test:hero', 'energy_bar': 's'}, 'max_value': 100, 'filled_texture': 'test:fill', 'background_texture': 'test:bg'";
        String[] files = {
                "data/test/palladium/power/hero.json", "{'energy_bars': {'s': {'max': 100, 'value': 50}}, 'abilities': {'a': {'type': 'palladium:breath'}, 'b': {'type': 'palladium:breath', 'conditions': {'unlocking': false}}}}",
                "data/test/palladium/power/modes.json", "{'abilities': {'menu': {'type': 'palladium:mode_switch', 'selection': 'menu', 'conditions': {'key': 'held'}, 'modes': {'a': {'title': 'A'}, 'b': {'title': 'B', 'conditions': false}, 'c': {'title': 'C'}}},"
                        + "'cycle': {'type': 'palladium:mode_switch', 'conditions': {'key': 'held'}, 'modes': {'x': {'title': 'X'}, 'y': {'title': 'Y'}}}}}",
                "assets/test/palladium/power_renderers/hero.json", "{'hud_layouts': {'test:hud': true, 'test:hidden': false}}",
                "assets/test/palladium/ui_layouts/hidden.json", "{'widgets': [{'type': 'palladium:sprite', 'sprite': 'test:hidden', 'width': 1, 'height': 1}]}",
                "assets/test/palladium/ui_layouts/hud.json", "{'width': 200, 'height': 100, 'alignment': 'bottom_right', 'widgets': ["
                        + bar + "}, " + bar + ", 'y': 10, 'direction': 'right_to_left'}, " + bar + ", 'y': 20, 'direction': 'top_to_bottom'}, " + bar + ", 'y': 30, 'direction': 'bottom_to_top'},"
                        + "{'type': 'palladium:sprite', 'sprite': 'test:frame', 'y': 40, 'width': 20, 'height': 10, 'rotation': 90, 'scale': 2, 'opacity': 0.5},"
                        + "{'type': 'palladium:power_list', 'y': 50, 'width': 40, 'height': 30}, {'type': 'palladium:power_list', 'power': 'test:modes', 'x': 100, 'y': 50, 'width': 40, 'height': 30}]}",
                "assets/test/palladium/power_trees/bad.json", "{'grid_size': 0}",
                "assets/test/palladium/power_trees/hero.json", "{'node_styles': {'default': {'color': {'locked': '#FF112233'}}, 'big': {'size': 30}},"
                        + "'connection_styles': {'dashed': {'path': 'straight', 'dash': [4, 2]}},"
                        + "'nodes': {'a': [0, 0], 'b': {'pos': [2, 1], 'style': 'big'}, 'c': {'pos': [2, -1], 'title': 'C'}, 'd': [0, 2]},"
                        + "'connections': [{'from': 'a', 'to': 'b'}, {'from': 'd', 'to': 'b'}, {'from': 'a', 'to': 'c', 'style': 'dashed', 'via': [[1, -1]]}]}"};
        // Every single quote becomes a double quote so the pack files are valid JSON.
        TestPacks.addonPack(gameDir, "test", Arrays.stream(files).map(f -> f.replace('\'', '"')).toArray(String[]::new));
        // This log comes from a separate boot and is later searched for the error about the broken
        // tree file.
        log = TestPacks.bootLogged(gameDir);
        host = ExampleHost.boot(gameDir);
    }

    @AfterEach
    void takePowers() {
        for (String power : new String[]{"test:hero", "test:modes"}) {
            PowerUtil.getPowerHandler(host.player).removePower(Identifier.parse(power));
        }
        // The tick lets the removals reach the client so the next test starts with no powers
        // drawn.
        host.tick();
    }

    static PowerInstance give(String power) {
        var id = Identifier.parse("test:" + power);
        PowerUtil.getPowerHandler(host.player).addPower(host.server.registryAccess().lookupOrThrow(PalladiumRegistryKeys.POWER).getOrThrow(ResourceKey.create(PalladiumRegistryKeys.POWER, id)));
        host.tick();
        // The client's instance is returned because the GUI reads client-side power state, which
        // the tick above has synced.
        return PowerUtil.getPowerHandler(host.client.player).getPowerInstance(id);
    }

    static List<GuiGraphicsExtractor.Drawn> drawn(GuiGraphicsExtractor gui, String what) {
        return gui.drawn.stream().filter(d -> d.what().equals(what)).toList();
    }

    static String box(GuiGraphicsExtractor.Drawn d) {
        return d.x0() + "," + d.y0() + "," + d.x1() + "," + d.y1();
    }

    @Test
    void hudLayoutsOfThePlayersPowersAreDrawnWhileTheyHaveThem() {
        give("hero");
        // At the 427x240 scaled size the 200x100 layout sits bottom-right at (227,140), so the
        // first 100x10 bar spans 227..327 by 140..150.
        assertEquals("227,140,327,150", box(drawn(host.frame(), "blit test:bg").getFirst()));
        // The hidden layout is set to false in the renderer, so its sprite never appears.
        assertTrue(drawn(host.frame(), "sprite test:hidden").isEmpty());
        host.client.getWindow().setGuiScaledSize(300, 200);
        // At 300x200 the same layout moves to (100,100).
        assertEquals("100,100,200,110", box(drawn(host.frame(), "blit test:bg").getFirst()));
        // Restoring the default size keeps the coordinates in the other tests valid.
        host.client.getWindow().setGuiScaledSize(427, 240);
        PowerUtil.getPowerHandler(host.player).removePower(Identifier.parse("test:hero"));
        host.tick();
        assertTrue(host.frame().drawn.isEmpty());
    }

    @Test
    void progressBarsCropTheirFillInEachDirectionAndSlideToNewValues() {
        give("hero");
        var fills = drawn(host.frame(), "blit test:fill");
        // At 50 of 100 each bar fills half in its own direction: left to right covers 227..277,
        // right to left covers 277..327, top to bottom covers the upper half 160..165, and bottom
        // to top covers the lower half 175..180.
        assertEquals(List.of("227,140,277,150", "277,150,327,160", "227,160,327,165", "227,175,327,180"), fills.stream().map(GuiTest::box).toList());
        // The right-to-left fill starts at u 50, so it is cropped from the texture's middle, not
        // its left edge.
        assertEquals(50, fills.get(1).u());
        host.command("palladium energy-bar value set @s test:hero s 100");
        int sliding = drawn(host.frame(), "blit test:fill").getFirst().x1();
        // Right after the value jumps to 100, the fill is partway between the old edge 277 and the
        // full edge 327.
        assertTrue(sliding > 277 && sliding < 327);
        for (int i = 0; i < 20; i++) {
            host.frame();
        }
        // After 20 more frames the fill has arrived at the full width.
        assertEquals(327, drawn(host.frame(), "blit test:fill").getFirst().x1());
    }

    @Test
    void spritesTurnAndScaleAboutTheirCentre() {
        give("hero");
        var sprite = drawn(host.frame(), "sprite test:frame").getFirst();
        // Opacity 0.5 becomes alpha 0x80 on white.
        assertEquals(0x80FFFFFF, sprite.color());
        assertEquals(new Vector2f(237, 185), sprite.pose().transformPosition(new Vector2f(237, 185)).round());
        // The sprite's centre (237,185) stays put; its corner (227,180) is offset (-10,-5), scaled
        // 2 to (-20,-10) and turned 90 degrees to (10,-20), landing at (247,165).
        assertEquals(new Vector2f(247, 165), sprite.pose().transformPosition(new Vector2f(227, 180)).round());
    }

    @Test
    void powerListsShowTheNamedOrTheHostsPower() {
        give("hero");
        give("modes");
        var gui = host.frame();
        // Ability b cannot be unlocked, so its name is drawn grey.
        assertEquals(0xFF808080, drawn(gui, "text b").getFirst().color());
        assertEquals(194, drawn(gui, "text a").getFirst().y0());
        // The second list is placed at x 100, i.e. 327 in screen space, and names its own power's
        // first ability 4 pixels in.
        assertEquals(331, drawn(gui, "text menu").getFirst().x0());
        // Red wool draws come in pairs here, so halving the count gives six.
        assertEquals(6, drawn(gui, "blit minecraft:textures/block/red_wool.png").size() / 2);
    }

    @Test
    void powerTreesResolveStylesAndRouteConnections() {
        // The tree file with grid size 0 fails to parse and is logged, and the boot still goes on.
        assertTrue(log.contains("Couldn't parse test:palladium/power_trees/bad.json"), log);
        var gui = new GuiGraphicsExtractor();
        new PowerTreeWidget(PowerTreeManager.INSTANCE.get(Identifier.parse("test:hero")), give("hero"), 10, 10, 200, 200).extractRenderState(gui, 0, 0, 1);
        var fills = drawn(gui, "fill").stream().map(d -> box(d) + " " + Integer.toHexString(d.color())).toList();
        // Node b uses the big style for its 30-pixel size but takes its locked colour from the
        // default style; the other boxes are the cyan and white fills expected at fixed positions.
        assertTrue(fills.containsAll(List.of("95,45,125,75 ff112233", "9,9,62,12 ff000000", "10,10,61,11 ff00ffff", "60,58,111,59 ff00ffff", "60,62,111,63 ffffffff")));
        // At least one fill has a rotated pose, so some connection segment is drawn at an angle.
        assertTrue(drawn(gui, "fill").stream().anyMatch(d -> d.pose().m01 != 0));
        // More than two cyan fills lie on row -40, the dashes of the connection routed through its
        // via point.
        assertTrue(fills.stream().filter(f -> f.contains(",-40,") && f.endsWith("ff00ffff")).count() > 2);
        assertEquals(1, drawn(gui, "text C").size());
    }

    @Test
    void modeSwitchShowsThePopupAndPicksFromTheMenu() {
        var power = give("modes");
        var menu = power.getAbilities().get("menu");
        // A single press of the cycle key moves it from x to y and shows y's title.
        AbilityKeyHandler.onKeyChanged(power.getAbilities().get("cycle").getReference(), true);
        host.tick();
        assertEquals(1, drawn(host.frame(), "text Y").size());
        AbilityKeyHandler.onKeyChanged(menu.getReference(), true);
        // Opening the menu leaves out mode B, whose conditions are false.
        assertTrue(drawn(host.frame(), "text B").isEmpty());
        host.client.mouseHandler.onScroll(-1);
        // One scroll step moves from A past the hidden B to C, drawn highlighted in yellow.
        assertEquals(0xFFFFFF55, drawn(host.frame(), "text C").getFirst().color());
        AbilityKeyHandler.onKeyChanged(menu.getReference(), false);
        host.tick();
        var server = PowerUtil.getPowerHandler(host.player).getPowerInstance(power.getPowerId()).getAbilities().get("menu");
        // Releasing the menu key chooses the highlighted mode, and after a tick the server's
        // ability holds c.
        assertEquals("c", ModeSwitchAbility.getActiveKey(server));
        AbilityKeyHandler.onKeyChanged(menu.getReference(), true);
        host.client.mouseHandler.onScroll(-1);
        AbilityKeyHandler.onKeyChanged(menu.getReference(), false);
        // Scrolling once more from C wraps around to A.
        assertEquals("a", ModeSwitchAbility.getActiveKey(server));
    }

    @Test
    void documentedWidgetExamplesDecodeInALayout() {
        var layout = new JsonObject();
        layout.add("widgets", new JsonArray());
        UiWidgetSerializer.REGISTRY.entries().values().forEach(s -> layout.getAsJsonArray("widgets").addAll(s.getDocumentation(null).toJson().getAsJsonArray("examples")));
        // The documented examples of every registered widget type are gathered into one layout,
        // and all of them must decode, giving three widgets.
        assertEquals(3, UiLayout.CODEC.parse(JsonOps.INSTANCE, layout).getOrThrow().widgets().size());
    }
}
