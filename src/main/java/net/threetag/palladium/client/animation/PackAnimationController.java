package net.threetag.palladium.client.animation;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;
import net.threetag.palladium.logic.condition.Condition;
import net.threetag.palladium.util.PalladiumCodecs;

/**
 * A state machine for player animations, read from pack files: each state plays one of its animations and moves on
 * through the first transition whose condition holds.
 */
public abstract class PackAnimationController {

    protected final PackAnimationControllerProperties properties;

    public PackAnimationController(PackAnimationControllerProperties properties) {
        this.properties = properties;
    }

    public PackAnimationControllerProperties getProperties() {
        return this.properties;
    }

    /**
     * The state to start in; when empty, the first state.
     */
    public abstract Optional<String> initialState();

    public abstract Map<String, State> states();

    /**
     * @param parent the merged parent, of the same type
     */
    public abstract PackAnimationController merge(PackAnimationController parent);

    public abstract PackAnimationController resolve();

    public abstract PackAnimationControllerSerializer<?> getSerializer();

    protected static <T extends PackAnimationController> RecordCodecBuilder<T, PackAnimationControllerProperties> propertiesCodec() {
        return PackAnimationControllerProperties.CODEC.forGetter(PackAnimationController::getProperties);
    }

    /**
     * "#name" shortcuts without an entry resolve to nothing.
     */
    public static List<String> resolveAnimations(List<String> animations, Map<String, List<Identifier>> named) {
        List<String> resolved = new ArrayList<>();
        for (String animation : animations) {
            if (animation.startsWith("#")) {
                named.getOrDefault(animation.substring(1), List.of()).forEach(id -> resolved.add(id.toString()));
            } else {
                resolved.add(animation);
            }
        }
        return resolved;
    }

    /**
     * @param animations       one is picked at random when the state is entered
     * @param firstPersonParts the parts shown in first person; none for a third-person animation
     */
    public record State(List<String> animations, List<String> firstPersonParts, Optional<Integer> blendTransition, List<Transition> transitions) {

        public static final Codec<State> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ExtraCodecs.compactListCodec(Codec.STRING).optionalFieldOf("animations", List.of()).forGetter(State::animations),
                ExtraCodecs.compactListCodec(Codec.STRING).optionalFieldOf("first_person_parts", List.of()).forGetter(State::firstPersonParts),
                PalladiumCodecs.TIME.optionalFieldOf("blend_transition").forGetter(State::blendTransition),
                Transition.CODEC.listOf().optionalFieldOf("transitions", List.of()).forGetter(State::transitions)
        ).apply(instance, State::new));

        public State withAnimations(List<String> animations) {
            return new State(animations, this.firstPersonParts, this.blendTransition, this.transitions);
        }
    }

    public record Transition(String state, Condition condition) {

        public static final Codec<Transition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("state").forGetter(Transition::state),
                Condition.CODEC.fieldOf("condition").forGetter(Transition::condition)
        ).apply(instance, Transition::new));
    }

    public static class Codecs {

        /**
         * By the "type" field; parents are not applied.
         */
        public static final Codec<PackAnimationController> SIMPLE_CODEC = PackAnimationControllerSerializer.TYPE_CODEC.dispatch("type", PackAnimationController::getSerializer, PackAnimationControllerSerializer::codec);
    }
}
