/*
 * Checks client-side animation for powers and transformations. It covers pack-defined animation
 * controllers decoding, inheriting from a parent and firing on a condition. It also covers the
 * power animation layer fading out and leaving with its power, and a transformation renderer
 * building its render state, keyframe animations and a posed model. One host is booted for the
 * whole class from an addon pack written into a temporary game directory, so every test shares its
 * player, its powers and the static toggle flag. After each test, the flag is cleared, the morph
 * key released, the powers removed, crouch and pitch reset, and time advanced so the next test
 * starts settled. Small helpers give powers, hold the morph key, and look up layers, the
 * transformation handler, model parts and the last frame's model snapshot.
 */
import com.mojang.serialization.MapCodec;
import com.zigythebird.playeranim.api.PlayerAnimationAccess;
import com.zigythebird.playeranimcore.animation.AnimationController;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.threetag.palladium.client.AbilityKeyHandler;
import net.threetag.palladium.client.animation.*;
import net.threetag.palladium.client.model.PoseSnapshotModel;
import net.threetag.palladium.client.renderer.transformation.ClientTransformationRendererHandler;
import net.threetag.palladium.client.renderer.transformation.TransformationRendererManager;
import net.threetag.palladium.client.util.ModelUtil;
import net.threetag.palladium.logic.condition.Condition;
import net.threetag.palladium.logic.condition.ConditionSerializer;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.power.PowerUtil;
import net.threetag.palladium.registry.PalladiumRegistryKeys;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class ClientAnimationTest {

    @TempDir
    static Path gameDir;
    static ExampleHost host;
    /**
     * Read by every Toggle condition, whatever context it is given; tests flip it and then tick so
     * the controllers and the transformation see the change.
     */
    static boolean toggle;
    /**
     * Converts degrees to radians, because pack JSON gives rotations in degrees while model part
     * poses hold radians.
     */
    static final float DEG = (float) Math.PI / 180F;
    static final Identifier HERO = Identifier.parse("test:hero"), WAVE = Identifier.parse("test:wave");
    /**
     * Priority of the layer that carries the hero power's pack controller; controller(POWER) finds
     * it only by this exact value.
     */
    static final int POWER = PalladiumAnimationLayer.POWER.getPriority() + 100;

    /**
     * Condition whose result is only the static toggle flag; it is registered as test:toggle so
     * that pack JSON can name it.
     */
    static class Toggle extends Condition {
        public boolean test(DataContext context) {
            return toggle;
        }

        public ConditionSerializer<?> getSerializer() {
            // A fresh serializer on each call; the unit codec has no fields, so {'type':
            // 'test:toggle'} decodes to a new Toggle.
            return new ConditionSerializer<Toggle>() {
                public MapCodec<Toggle> codec() {
                    return MapCodec.unit(Toggle::new);
                }
            };
        }
    }

    /**
     * Builds a one-second looping keyframe animation with one bone and one keyframe at time 0,
     * which holds the value for the whole loop. For example, anim("tail", "rotation", "[10, 0,
     * 0]") keeps the tail turned 10 degrees about x.
     */
    static String anim(String bone, String target, String value) {
        return j("{'length': 1, 'loop': true, 'animations': [{'bone': '" + bone + "', 'target': 'minecraft:" + target + "', 'keyframes': [{'timestamp': 0, 'target': " + value + "}]}]}");
    }

    /**
     * Lets JSON be written with single quotes; as a result, no value written this way can contain
     * an apostrophe.
     */
    static String j(String json) {
        return json.replace('\'', '"');
    }

    @BeforeAll
    static void boot() {
        // Registered before the host boots, because the child controller's trigger and the beast
        // renderer's conditional animation both name test:toggle when the pack loads.
        Condition.REGISTRY.register(Identifier.parse("test:toggle"), new Toggle().getSerializer());
        // Prefixes for the palladium asset folders and for the keyframe animation folder.
        String a = "assets/test/palladium/", k = "assets/test/neoforge/animations/entity/";
        // The child controller declares no blend_transition and gets 2 from its base. The beast
        // renderer's attack list holds test:missing, which has no file here.
        TestPacks.addonPack(gameDir, "test",
                "data/test/palladium/transformation/beast.json", j("{'transition': {'in_duration': 4, 'out_duration': 2}}"),
                "data/test/palladium/power/hero.json", j("{'abilities': {'morph': {'type': 'palladium:transformation', 'transformation': 'test:beast', 'conditions': {'key': 'held'}}}}"),
                "data/test/palladium/power/cloak.json", "{}",
                a + "power_renderers/hero.json", j("{'animation_controllers': {'power': 'test:child'}, 'render_layers': [{'model_layer': 'test:cape', 'texture': 'test:cape'}]}"),
                a + "power_renderers/cloak.json", j("{'hidden_model_parts': 'left_arm'}"),
                a + "animation_controllers/base.json", j("{'type': 'palladium:triggered', 'animations': {'wave': 'test:wave'}, 'blend_transition': 2}"),
                a + "animation_controllers/child.json", j("{'type': 'palladium:triggered', 'parent': 'test:base', 'triggers': {'#wave': {'type': 'test:toggle'}}}"),
                a + "animation_controllers/plain.json", j("{'type': 'palladium:default', 'states': {'a': {'animations': 'test:wave'}}}"),
                "assets/test/player_animations/anims.json", j("{'animations': {'wave': {'animation_length': 0.5, 'bones': {'tail': {'rotation': [0, 45, 0]}, 'cape': {'rotation': [30, 0, 0]}, 'right_item': {'rotation': [0, 90, 0]}}}, 'morph': {'animation_length': 1}}}"),
                a + "model_layers/cape.json", j("{'parts': {'cape': {'pivot': [0, 0, 2]}}}"),
                a + "model_layers/beast.json", j("{'parts': {'torso': {}, 'skull': {}, 'tail': {'parent': 'torso', 'pivot': [0, 10, 2]}, 'right_arm': {'pivot': [-5, 2, 0]},"
                        + "'left_arm': {}, 'claw': {'parent': 'right_arm', 'pivot': [0, 10, 0], 'cubes': [[-1, 0, -1, 2, 2, 2]]}}}"),
                a + "transformation_renderers/beast.json", j("{'model_layer': 'test:beast', 'texture': 'test:beast', 'transition': {'in_animation': 'test:morph'},"
                        + "'bone_mapping': {'head': 'skull', 'body': 'torso'}, 'item_bones': {'head': 'skull', 'right_arm': 'claw'},"
                        + "'crouch': {'body_rotation': 45}, 'keyframe_animations': {'idle': 'test:sway',"
                        + "'attack': ['test:slash', 'test:missing', 'test:slash'], 'conditional': [{'animation': 'test:roar', 'conditions': {'type': 'test:toggle'}, 'fade_out': 4}]}}"),
                k + "sway.json", anim("tail", "rotation", "[10, 0, 0]"),
                k + "slash.json", anim("claw", "rotation", "[-90, 0, 0]"),
                k + "roar.json", anim("skull", "rotation", "[0, 0, 30]"));
        // Booted only after the pack is on disk so that its contents load.
        host = ExampleHost.boot(gameDir);
    }

    @AfterEach
    void reset() {
        // Cleared first so that no trigger or conditional refires during the settling ticks below.
        toggle = false;
        var powers = PowerUtil.getPowerHandler(host.player);
        // The morph key must be released while the hero instance still exists, because its ability
        // reference is reached through it; tests that never gave hero are skipped.
        if (powers.getPowerInstance(HERO) != null) {
            AbilityKeyHandler.onKeyChanged(powers.getPowerInstance(HERO).getAbilities().get("morph").getReference(), false);
        }
        // Copied because removing powers while iterating the live collection would change it.
        List.copyOf(powers.getPowers()).forEach(power -> powers.removePower(power.getPowerId()));
        host.client.player.setShiftKeyDown(false);
        host.client.player.setXRot(0);
        // Lets removal fades and transitions run out before the next test.
        TestPacks.ticks(host, 15);
    }

    static void give(String power) {
        // Throws if the pack did not register the power; the two ticks let the change reach the
        // client player.
        PowerUtil.getPowerHandler(host.player).addPower(host.server.registryAccess().lookupOrThrow(PalladiumRegistryKeys.POWER)
                .getOrThrow(ResourceKey.create(PalladiumRegistryKeys.POWER, Identifier.parse(power))));
        TestPacks.ticks(host, 2);
    }

    static void transform(int ticks) {
        // Presses the morph key without releasing it; the ability's condition is the key being
        // held, so the player stays transformed until reset() releases it.
        AbilityKeyHandler.onKeyChanged(PowerUtil.getPowerHandler(host.player).getPowerInstance(HERO).getAbilities().get("morph").getReference(), true);
        TestPacks.ticks(host, ticks);
    }

    static AnimationController controller(int priority) {
        // Returns the first client layer with exactly this priority, or null when there is none,
        // which is how removal of a layer is detected.
        return PlayerAnimationAccess.getPlayerAnimManager(host.client.player).getLayers().stream().filter(l -> l.priority() == priority).findFirst().map(l -> l.animation()).orElse(null);
    }

    static ClientTransformationRendererHandler handler() {
        return ClientTransformationRendererHandler.get(host.client.player);
    }

    static PoseSnapshotModel.Snap snapshot() {
        var model = handler().getOrBuildModel(false).getSnapshotModel();
        // Finds the submission whose object is the transformation's snapshot model and casts its
        // state; it throws if that model was not drawn in the last frame.
        return (PoseSnapshotModel.Snap) host.frame.submits.stream().filter(s -> s.submitted() == model).findFirst().orElseThrow().state();
    }

    static ModelPart part(String name) {
        // Resolves a named part of the built transformation model, used as the key into the
        // snapshot's pose and visibility maps.
        return ModelUtil.resolvePart(handler().getOrBuildModel(false), name);
    }

    @Test
    void controllerTypesDecodeInheritAndTrigger() {
        // Both controller types are registered, in this order.
        assertEquals(List.of(Identifier.parse("palladium:default"), Identifier.parse("palladium:triggered")), List.copyOf(PackAnimationControllerSerializer.getTypes().keySet()));
        assertEquals(List.of("test:wave"), PackAnimationControllerManager.INSTANCE.get(Identifier.parse("test:plain")).states().get("a").animations());
        var child = PackAnimationControllerManager.INSTANCE.get(Identifier.parse("test:child"));
        assertEquals(2, child.getProperties().blendTransition().orElseThrow());
        // The trigger named #wave yields a playing state, whose animation comes from the parent's
        // wave entry.
        assertEquals(List.of("test:wave"), child.states().get("playing/#wave").animations());

        give("test:hero");
        // With the flag off, the power layer plays the empty animation.
        assertEquals(PalladiumAnimationManager.EMPTY_ANIMATION, controller(POWER).getCurrentAnimation());
        toggle = true;
        TestPacks.ticks(host, 1);
        assertEquals(WAVE, controller(POWER).getCurrentAnimation());
        // Wave lasts 0.5 seconds, or 10 ticks, so after 12 more ticks it has ended and stays ended
        // even though the flag is still on.
        TestPacks.ticks(host, 12);
        assertEquals(PalladiumAnimationManager.EMPTY_ANIMATION, controller(POWER).getCurrentAnimation());
        // The flag must drop for a tick and rise again to replay the wave.
        toggle = false;
        TestPacks.ticks(host, 1);
        toggle = true;
        TestPacks.ticks(host, 1);
        assertEquals(WAVE, controller(POWER).getCurrentAnimation());
        var both = new TriggeredPackAnimationController(Map.of("a", new Toggle(), "b", new Toggle()), child.getProperties());
        // The flag is still on here, so both Toggle conditions hold; even then, no transition out
        // of finished/b may pass.
        assertTrue(both.states().get("finished/b").transitions().stream().noneMatch(t -> t.condition().test(DataContext.forEntity(host.player))));
    }

    @Test
    void powerLayerFadesOutAndGoesWithThePower() {
        give("test:hero");
        // Kept so the assertions below can show that the same controller lingers while it fades.
        var controller = controller(POWER);
        PowerUtil.getPowerHandler(host.player).removePower(HERO);
        TestPacks.ticks(host, 1);
        // One tick after removal, the weight is already 0, yet the layer remains.
        assertEquals(0F, controller.getWeight());
        TestPacks.ticks(host, 2);
        // Two ticks later, it is still the same controller.
        assertSame(controller, controller(POWER));
        TestPacks.ticks(host, 1);
        // On the fourth tick after removal, the layer is gone.
        assertNull(controller(POWER));
    }

    @Test
    void packLayerAndTransformationBonesAnimate() {
        give("test:hero");
        toggle = true;
        TestPacks.ticks(host, 1);
        var bones = ((RenderLayerAwareAnimationController) controller(POWER)).getActiveBones();
        // The cape bone exists through the hero's render layer, but tail exists only in the beast
        // model, which is not yet built.
        assertTrue(bones.containsKey("cape") && !bones.containsKey("tail"));
        toggle = false;
        // Turning the flag off and letting the wave end allows it to be triggered again after
        // transforming.
        TestPacks.ticks(host, 12);
        // Six ticks exceed the four-tick in_duration, so the transformation is complete.
        transform(6);
        toggle = true;
        TestPacks.ticks(host, 1);
        assertTrue(((RenderLayerAwareAnimationController) controller(POWER)).getActiveBones().containsKey("tail"));
    }

    @Test
    void transformationRendererBakesAndBuildsState() {
        assertNotNull(TransformationRendererManager.INSTANCE.get(Identifier.parse("test:beast")));
        give("test:hero");
        transform(2);
        // Two ticks into transforming, the transition layer plays the renderer's in_animation.
        assertEquals(Identifier.parse("test:morph"), controller(PalladiumAnimationLayer.TRANSITION.getPriority()).getCurrentAnimation());
        var state = handler().createRenderState(1F);
        // Mid-transition, progress lies strictly between 0 and 1 and the beast model is not yet
        // shown.
        assertTrue(state.progress() > 0F && state.progress() < 1F && !state.showModel());
        assertEquals(Identifier.parse("test:beast"), state.texture());
        // The attack list has three entries, but test:missing has no file, so only the two slash
        // entries count.
        assertEquals(2, state.keyframes().animations().getAttackCount());
        // Seven ticks in total pass the four-tick in_duration, so the transition layer is empty
        // and the model is shown.
        TestPacks.ticks(host, 5);
        assertNull(controller(PalladiumAnimationLayer.TRANSITION.getPriority()).getCurrentAnimation());
        assertTrue(handler().createRenderState(1F).showModel());

        host.client.player.swing(InteractionHand.MAIN_HAND);
        TestPacks.ticks(host, 1);
        assertTrue(handler().createRenderState(1F).keyframes().isAttacking());
        // After eight ticks, a second swing moves to the next attack, index 1.
        TestPacks.ticks(host, 8);
        host.client.player.swing(InteractionHand.MAIN_HAND);
        TestPacks.ticks(host, 1);
        assertEquals(1, handler().createRenderState(1F).keyframes().attackIndex());

        // Pulses the condition for one tick to start the roar conditional, which has a fade_out of
        // 4.
        toggle = true;
        TestPacks.ticks(host, 1);
        toggle = false;
        TestPacks.ticks(host, 3);
        // Three ticks after the condition fails, the roar is still fading.
        assertEquals(1, handler().createRenderState(1F).keyframes().conditionals().size());
        TestPacks.ticks(host, 1);
        // On the fourth tick, fade_out 4 has ended and the roar is dropped.
        assertEquals(0, handler().createRenderState(1F).keyframes().conditionals().size());
    }

    @Test
    void transformedPlayerSubmitsPosedModel() {
        // A held item and a head item make sure that item submissions exist to follow the model.
        host.client.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND_SWORD));
        host.client.player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        give("test:hero");
        give("test:cloak");
        assertEquals(2, host.frame.submits.size()); // the body and the cape layer
        transform(6);
        // the model replaces the body; the held item, the head item and the cape layer follow it
        assertEquals(4, host.frame.submits.size());
        assertFalse(host.frame.submits.stream().anyMatch(s -> s.submitted() instanceof HumanoidModel));
        // Translations of the item submissions in submission order; the expected points depend on
        // the item_bones mapping of right_arm to claw and head to skull.
        var items = host.frame.submits.stream().filter(s -> s.submitted() instanceof ItemStackRenderState).map(s -> s.pose().getTranslation(new Vector3f())).toList();
        assertTrue(items.get(0).equals(new Vector3f(0.3125F, 0.626F, -0.0625F), 1.0E-4F));
        assertTrue(items.get(1).equals(new Vector3f(0F, 1.751F, 0F), 1.0E-4F));
        // The cloak power's hidden_model_parts hides left_arm on the transformed model as well.
        assertFalse(snapshot().visible().get(part("left_arm")));

        // Removing the cloak unhides the arm. Crouching, a 20-degree pitch and the flag feed the
        // crouch rotation, the head mapping and the triggered animations.
        PowerUtil.getPowerHandler(host.player).removePower(Identifier.parse("test:cloak"));
        host.client.player.setShiftKeyDown(true);
        host.client.player.setXRot(20);
        toggle = true;
        TestPacks.ticks(host, 3);
        var snap = snapshot();
        assertTrue(snap.visible().get(part("left_arm")));
        var skull = snap.poses().get(part("skull"));
        var tail = snap.poses().get(part("tail"));
        assertEquals(0F, host.frame.submits.stream().filter(s -> s.submitted() instanceof ItemStackRenderState).findFirst().orElseThrow().pose().m00(), 1.0E-4F);
        // Each expected value traces to one source: torso x 45 from crouch body_rotation, skull x
        // 20 from the pitch through the head-to-skull mapping, skull z 30 from roar, tail x 10
        // from the sway idle animation, and tail y 45 from the wave on the power layer.
        assertArrayEquals(new float[]{45 * DEG, 20 * DEG, 30 * DEG, 10 * DEG, 45 * DEG}, new float[]{snap.poses().get(part("torso")).xRot(), skull.xRot(), skull.zRot(), tail.xRot(), tail.yRot()}, 1.0E-4F);
    }
}
