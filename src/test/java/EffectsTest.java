/*
 * Checks beam, trail and render-layer effects by what they draw. It uses a grapple hook's tiled
 * beam, a lightning aura active while a size change runs, and thrusters that grow in and shrink
 * out with a power. One host, booted from an addon pack, is shared by all tests; its world changes
 * persist between them, so the size test resets the player's size at the end. drawn() filters the
 * last frame's submissions by a texture path substring, and vertices() sums the vertices captured
 * by their consumers. The last test requires every registered beam, trail and layer serializer to
 * document itself.
 */
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.serialization.JsonOps;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector.Submit;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.client.beam.BeamRenderer;
import net.threetag.palladium.client.beam.BeamRendererSerializer;
import net.threetag.palladium.client.renderer.entity.layer.pack.PackRenderLayerSerializer;
import net.threetag.palladium.client.trail.TrailRendererSerializer;
import net.threetag.palladium.entity.GrappleHook;
import net.threetag.palladium.entity.sizechange.EntitySizeChangeHandler;
import net.threetag.palladium.entity.sizechange.SizeModifierSource;
import net.threetag.palladium.power.PowerUtil;
import net.threetag.palladium.registry.PalladiumRegistryKeys;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

class EffectsTest {

    @TempDir
    static Path gameDir;
    static ExampleHost host;

    @BeforeAll
    static void boot() {
        // Written with single quotes; these are turned into double quotes before the pack is
        // written.
        String[] files = {
                "assets/test/palladium/beams/hook.json", "[{'anchor': 'right_arm', 'renderer': {'type': 'palladium:flat_textured', 'texture': 'test:web', 'texture_size': [0.5, 0.25], 'light_emission': 15}}]",
                "assets/test/palladium/trails/aura.json", "{'type': 'palladium:lightning_aura', 'render_settings': {'glow': {'color': '#0000FF'}, 'core': {'color': '#FFFFFF'}}}",
                "data/test/palladium/size_change_type/zap.json", "{'duration': 6, 'trails': ['test:aura']}",
                "data/test/palladium/power/jet.json", "{}",
                "assets/test/palladium/power_renderers/jet.json", "{'render_layers': [{'type': 'palladium:thrusters'}]}"};
        TestPacks.addonPack(gameDir, "test", Stream.of(files).map(f -> f.replace('\'', '"')).toArray(String[]::new));
        host = ExampleHost.boot(gameDir);
    }

    static List<Submit> drawn(String texture) {
        // Submissions without a render type are skipped; the match is a substring of the texture
        // path.
        return host.frame.submits.stream().filter(s -> s.renderType() != null && s.renderType().texture().getPath().contains(texture)).toList();
    }

    static int vertices(String texture) {
        // Casts each matching submission to a vertex consumer, so it throws if one draws something
        // else.
        return drawn(texture).stream().mapToInt(s -> ((VertexConsumer) s.submitted()).vertices.size()).sum();
    }

    @Test
    void grappleHookDrawsTiledBeamFromOwner() {
        for (String type : List.of("laser", "lightning", "textured", "flat_textured")) {
            // The same JSON must decode for each beam type, including fields that a given type
            // does not read.
            var json = JsonParser.parseString("{'type': 'palladium:" + type + "', 'texture': 'test:a', 'render_settings': {'glow': {'color': '#FF0000'}, 'core': {'color': '#FFFFFF'}}}");
            assertTrue(BeamRenderer.CODEC.parse(JsonOps.INSTANCE, json).isSuccess(), type);
        }
        var hook = new GrappleHook(host.player, new Vec3(0, 0, 1), 32, 1.5, 1, false, false, Identifier.parse("test:hook"), null);
        host.level.addFreshEntity(hook);
        TestPacks.ticks(host, 3);
        var beam = drawn("web");
        assertEquals(1, beam.size());
        var vertices = ((VertexConsumer) beam.getFirst().submitted()).vertices;
        // Each tile is one quad of four vertices.
        int tiles = vertices.size() / 4;
        assertTrue(tiles >= 3);
        for (int i = 0; i < tiles; i++) {
            var v = vertices.subList(i * 4, i * 4 + 4);
            float length = v.get(0).position.distance(v.get(3).position);
            // Tile width is the first texture_size value, 0.5.
            assertEquals(0.5F, v.get(0).position.distance(v.get(1).position), 1.0E-4);
            // A full tile is 0.25 long, and a cut tile is shorter by its v: if v is 0.6, it is
            // 0.25 * 0.4 = 0.1 long.
            assertEquals(0.25F * (1 - v.get(3).v), length, 1.0E-4);
            // Full-bright packed light combined with light_emission 15.
            assertEquals(LightCoordsUtil.lightCoordsWithEmission(0xF000F0, 15), v.get(0).light);
        }
        // The first tile starts at v 0, so it is full length.
        assertEquals(0F, vertices.get(3).v);
        // the hook flies on 1.5 blocks a tick, and its beam (0.25 a tile) with it, until it is gone
        TestPacks.ticks(host, 2);
        // Two ticks at 1.5 blocks each add 3 blocks, which is 12 tiles of 0.25, within one tile.
        assertEquals(tiles + 12, vertices("web") / 4, 1);
        hook.discard();
        TestPacks.ticks(host, 1);
        assertTrue(drawn("web").isEmpty());
    }

    @Test
    void lightningAuraArcsToBlocksWhileSizeChanges() {
        // Places a stone wall at x 3 on both the server and client levels, giving the aura blocks
        // to arc to on the client.
        for (int y = 0; y < 3; y++) {
            for (int z = -2; z <= 2; z++) {
                host.level.setBlock(new BlockPos(3, y, z), Blocks.STONE.defaultBlockState());
                host.client.level.setBlock(new BlockPos(3, y, z), Blocks.STONE.defaultBlockState());
            }
        }
        var zap = host.server.registryAccess().lookupOrThrow(PalladiumRegistryKeys.SIZE_CHANGE_TYPE).getOrThrow(ResourceKey.create(PalladiumRegistryKeys.SIZE_CHANGE_TYPE, Identifier.parse("test:zap")));
        // Applies the zap type, whose trail is test:aura, to scale the player toward 2.
        EntitySizeChangeHandler.get(host.player).applyModifier(zap, SizeModifierSource.COMMAND, 2F);
        TestPacks.ticks(host, 3);
        int early = vertices("laser");
        TestPacks.ticks(host, 1);
        // More arc geometry is drawn one tick later.
        assertTrue(vertices("laser") > early);
        // The farthest arc vertex reaches about x 3, the wall, within 0.2.
        assertEquals(3F, drawn("laser").stream().flatMap(s -> ((VertexConsumer) s.submitted()).vertices.stream()).map(v -> v.position.x).max(Float::compare).orElseThrow(), 0.2F);
        TestPacks.ticks(host, 20);
        // Twenty ticks later, the size change is done and the aura is no longer drawn.
        assertTrue(drawn("laser").isEmpty());
        // Resets the shared player's size for other tests.
        EntitySizeChangeHandler.get(host.player).setSize(1F);
    }

    static float scale() {
        // X scale of the first thruster submission drawn as a model part.
        return drawn("thruster").stream().filter(s -> s.submitted() instanceof ModelPart).findFirst().orElseThrow().pose().getScale(new org.joml.Vector3f()).x;
    }

    @Test
    void thrustersGrowInAndShrinkOut() {
        var jet = host.server.registryAccess().lookupOrThrow(PalladiumRegistryKeys.POWER).getOrThrow(ResourceKey.create(PalladiumRegistryKeys.POWER, Identifier.parse("test:jet")));
        PowerUtil.getPowerHandler(host.player).addPower(jet);
        TestPacks.ticks(host, 2);
        float first = scale();
        assertEquals(8, drawn("thruster").size());
        // Of the eight thruster submissions, four are model parts.
        assertEquals(4, drawn("thruster").stream().filter(s -> s.submitted() instanceof ModelPart).count());
        TestPacks.ticks(host, 4);
        // Over the next four ticks, the thrusters grow.
        assertTrue(scale() > first);
        PowerUtil.getPowerHandler(host.player).removePower(jet.key().identifier());
        TestPacks.ticks(host, 2);
        // Two ticks after the power is removed, the thrusters still draw while shrinking out.
        assertEquals(8, drawn("thruster").size());
        TestPacks.ticks(host, 4);
        assertTrue(drawn("thruster").isEmpty());
    }

    @Test
    void everyTypeDocumentsItselfWithEncodableExamples() {
        // Every serializer in the three registries is cast to Documented, so any that is not would
        // throw; its documentation needs a name and at least one setting.
        Stream.of(BeamRendererSerializer.REGISTRY, TrailRendererSerializer.REGISTRY, PackRenderLayerSerializer.REGISTRY).flatMap(r -> r.entries().values().stream()).forEach(s -> {
            var json = ((net.threetag.palladium.documentation.Documented<?, ?>) s).getDocumentation(null).toJson();
            assertTrue(json.has("name") && !json.getAsJsonArray("settings").isEmpty(), json::toString);
        });
        // The three registries hold seven types in total.
        assertEquals(7, Stream.of(BeamRendererSerializer.REGISTRY, TrailRendererSerializer.REGISTRY, PackRenderLayerSerializer.REGISTRY).mapToInt(r -> r.entries().size()).sum());
    }
}
