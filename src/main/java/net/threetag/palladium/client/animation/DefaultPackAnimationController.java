/*
 * Holds a named map of animation states and an optional initial state from a pack file, on top of
 * the shared controller properties. merge lays it over a parent of the same type, with this
 * controller's states and initial state winning. resolve then expands "#" animation shortcuts in
 * each state using the properties' named animations; the manager calls merge before resolve. The
 * nested serializer supplies the codec and the documentation entry.
 */
package net.threetag.palladium.client.animation;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.documentation.SettingType;

/**
 * A controller whose states and transitions are written out in the pack file.
 */
public class DefaultPackAnimationController extends PackAnimationController {

    /**
     * Both fields are optional: no states decodes to an empty map, and no initial state to an
     * empty Optional.
     */
    public static final MapCodec<DefaultPackAnimationController> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.STRING.optionalFieldOf("initial_state").forGetter(c -> c.initialState),
            Codec.unboundedMap(Codec.STRING, State.CODEC).optionalFieldOf("states", Map.of()).forGetter(c -> c.states),
            propertiesCodec()
    ).apply(instance, DefaultPackAnimationController::new));

    private final Optional<String> initialState;
    private final Map<String, State> states;

    public DefaultPackAnimationController(Optional<String> initialState, Map<String, State> states, PackAnimationControllerProperties properties) {
        super(properties);
        this.initialState = initialState;
        this.states = states;
    }

    @Override
    public Optional<String> initialState() {
        return this.initialState;
    }

    @Override
    public Map<String, State> states() {
        return this.states;
    }

    @Override
    public PackAnimationController merge(PackAnimationController parent) {
        // own states replace the parent's of the same name
        var other = (DefaultPackAnimationController) parent;
        Map<String, State> states = new LinkedHashMap<>(other.states);
        // Child entries overwrite parent entries with the same name, keeping the parent's order
        // with new names after. For example, parent {idle, walk} and child {walk, run} give idle,
        // walk (the child's), run.
        states.putAll(this.states);
        // The initial state falls back to the parent's only when this controller sets none.
        return new DefaultPackAnimationController(this.initialState.or(() -> other.initialState), states, this.properties.merge(parent.getProperties()));
    }

    @Override
    public PackAnimationController resolve() {
        Map<String, State> states = new LinkedHashMap<>();
        // Each state's animation list is expanded against the properties' named lists;
        // first-person parts, blend and transitions carry over unchanged.
        this.states.forEach((name, state) -> states.put(name, state.withAnimations(resolveAnimations(state.animations(), this.properties.animations()))));
        // Returns a new controller and leaves this one as it was.
        return new DefaultPackAnimationController(this.initialState, states, this.properties);
    }

    @Override
    public PackAnimationControllerSerializer<?> getSerializer() {
        return PackAnimationControllerSerializers.DEFAULT;
    }

    public static class Serializer extends PackAnimationControllerSerializer<DefaultPackAnimationController> {

        @Override
        public MapCodec<DefaultPackAnimationController> codec() {
            return CODEC;
        }

        @Override
        public void addDocumentation(CodecDocumentationBuilder<PackAnimationController, DefaultPackAnimationController> builder, HolderLookup.Provider provider) {
            builder.setName("Default")
                    .setDescription("A state machine: each state plays one of its animations, and its transitions lead to other states when their condition holds.")
                    .addOptional("initial_state", SettingType.simple("String"), "The state to start in. If not set, the first state.")
                    .addOptional("states", SettingType.simple("Map<String, State>"), "The states by name. A state has \"animations\" (IDs or #keys, one picked at random), \"first_person_parts\", \"blend_transition\" and \"transitions\" ({\"state\", \"condition\"}, the first that holds wins).");
        }
    }
}
