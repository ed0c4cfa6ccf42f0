package net.threetag.palladium.client.animation;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.documentation.SettingType;
import net.threetag.palladium.logic.condition.AnyAnimationFinishedCondition;
import net.threetag.palladium.logic.condition.Condition;
import net.threetag.palladium.logic.condition.NotCondition;

/**
 * An animation controller that plays one-shot animations when a condition becomes true. Each trigger plays its
 * animation once and only re-triggers after its condition has become false again.
 *
 * <p>The controller is implemented as a small state machine internally:
 * <ul>
 *     <li>{@code idle} has transitions into {@code playing/<name>} for every trigger.</li>
 *     <li>{@code playing/<name>} plays the animation once. After it finished, a transition to
 *     {@code finished/<name>} kicks in - independent of all conditions, so the animation is guaranteed
 *     to play through completely. Any other trigger becoming true meanwhile is ignored.</li>
 *     <li>{@code finished/<name>} waits until {@code <name>}'s condition is false again and then
 *     starts another trigger that is true or returns to {@code idle}. {@code <name>} itself cannot
 *     start from here, which keeps the machine from re-playing the same animation.</li>
 * </ul>
 */
public class TriggeredPackAnimationController extends PackAnimationController {

    /**
     * A missing "triggers" field decodes to an empty map, which leaves only the idle state with no
     * way out, so nothing ever plays.
     */
    public static final MapCodec<TriggeredPackAnimationController> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.unboundedMap(Codec.STRING, Condition.CODEC).optionalFieldOf("triggers", Collections.emptyMap()).forGetter(c -> c.triggers),
            propertiesCodec()
    ).apply(instance, TriggeredPackAnimationController::new));

    /**
     * State names are the trigger key behind a fixed prefix. The prefixes keep "idle" and the two
     * states per trigger from colliding, even for a trigger keyed "idle".
     */
    private static final String IDLE = "idle";
    private static final String PLAYING = "playing/";
    private static final String FINISHED = "finished/";

    private final Map<String, Condition> triggers;
    private final Map<String, State> states;

    public TriggeredPackAnimationController(Map<String, Condition> triggers, PackAnimationControllerProperties properties) {
        super(properties);
        this.triggers = triggers;
        this.states = buildStates(triggers, properties);
    }

    /**
     * Builds 1 + 2n states for n triggers. For example, {a, b} gives idle, playing/a, finished/a,
     * playing/b and finished/b.
     */
    private static Map<String, State> buildStates(Map<String, Condition> triggers, PackAnimationControllerProperties properties) {
        Map<String, State> states = new LinkedHashMap<>();

        // idle waits for any trigger
        List<Transition> fromIdle = new ArrayList<>();
        // The transition order follows the map's iteration order, which is what "earlier entries
        // win" in the documentation depends on.
        for (Map.Entry<String, Condition> trigger : triggers.entrySet()) {
            fromIdle.add(new Transition(PLAYING + trigger.getKey(), trigger.getValue()));
        }
        // Idle shows the empty animation, so nothing is drawn while waiting.
        states.put(IDLE, new State(
                List.of(PalladiumAnimationManager.EMPTY_ANIMATION.toString()),
                List.of(), Optional.empty(), fromIdle
        ));

        for (Map.Entry<String, Condition> trigger : triggers.entrySet()) {
            String animation = trigger.getKey();

            // finished/<animation> waits until the trigger becomes false again
            List<Transition> fromFinished = new ArrayList<>();
            Condition released = new NotCondition(List.of(trigger.getValue()));
            // Idle's transitions, minus this trigger's own one, and each only once this trigger
            // is false too. Otherwise two conditions that stay true would replay their
            // animations in turn.
            for (Transition other : fromIdle) {
                if (!other.state().equals(PLAYING + animation)) {
                    fromFinished.add(new Transition(other.state(), new NotCondition(List.of(new NotCondition(List.of(other.condition(), released))))));
                }
            }
            // Added last, so any other trigger that is already true wins over going back to idle.
            fromFinished.add(new Transition(IDLE, released));

            // The only way out of this state is the animation finishing. No trigger condition is
            // checked here, so the animation always plays through.
            states.put(PLAYING + animation, new State(
                    resolveAnimations(List.of(animation), properties.animations()),
                    List.of(), Optional.empty(),
                    List.of(new Transition(FINISHED + animation, AnyAnimationFinishedCondition.INSTANCE))
            ));
            states.put(FINISHED + animation, new State(
                    List.of(PalladiumAnimationManager.EMPTY_ANIMATION.toString()),
                    List.of(), Optional.empty(), fromFinished
            ));
        }
        return states;
    }

    @Override
    public Optional<String> initialState() {
        return Optional.of(IDLE);
    }

    @Override
    public Map<String, State> states() {
        return this.states;
    }

    @Override
    public PackAnimationController merge(PackAnimationController parent) {
        // The parent must also be a TriggeredPackAnimationController, or this cast throws. Parent
        // entries keep their order. A child entry with the same key replaces the condition but
        // keeps the parent's position. New child keys are added at the end, so parent {a, b} and
        // child {b', c} give {a, b', c}.
        Map<String, Condition> triggers = new LinkedHashMap<>(((TriggeredPackAnimationController) parent).triggers);
        triggers.putAll(this.triggers);
        // The states are rebuilt from the merged triggers in the constructor, not copied from
        // either side.
        return new TriggeredPackAnimationController(triggers, this.properties.merge(parent.getProperties()));
    }

    @Override
    public PackAnimationController resolve() {
        // Nothing left to resolve, since the constructor already built every state.
        return this;
    }

    @Override
    public PackAnimationControllerSerializer<?> getSerializer() {
        return PackAnimationControllerSerializers.TRIGGERED;
    }

    public static class Serializer extends PackAnimationControllerSerializer<TriggeredPackAnimationController> {

        @Override
        public MapCodec<TriggeredPackAnimationController> codec() {
            return CODEC;
        }

        @Override
        public void addDocumentation(CodecDocumentationBuilder<PackAnimationController, TriggeredPackAnimationController> builder, HolderLookup.Provider provider) {
            builder.setName("Triggered")
                    .setDescription("Plays one-shot animations when a condition becomes true. Each trigger plays its animation once, then waits until its condition is false again before it can fire again. No states or transitions needed.")
                    .addOptional("triggers", SettingType.simple("Map<Animation (ID or #key), Condition>"), "Animations to play, keyed by animation ID or \"#key\" reference, with the condition that triggers them. Earlier entries win when several conditions are true at once.");
        }
    }
}
