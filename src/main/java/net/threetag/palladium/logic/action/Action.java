/*
 * Defines the base type for actions and the codecs that turn JSON into them. The "type" field is
 * looked up in REGISTRY to choose a serializer, whose map codec then reads the rest of the object.
 * Each subclass returns its serializer from getSerializer, so encoding can write the same type
 * back. The static block registers the two built-in types when this class is loaded, and runList
 * executes a decoded list against one context.
 */
package net.threetag.palladium.logic.action;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.util.ExtraCodecs;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.registry.TypeRegistry;

/**
 * Something that is done to a {@link DataContext}, e.g. when a mode is selected.
 */
public abstract class Action {

    public static final TypeRegistry<ActionSerializer<?>> REGISTRY = new TypeRegistry<>("action");
    public static final Codec<Action> CODEC = REGISTRY.codec().dispatch("type", Action::getSerializer, ActionSerializer::codec);
    /**
     * A list of actions, or a single action object.
     */
    public static final Codec<List<Action>> LIST_CODEC = ExtraCodecs.compactListCodec(CODEC);

    static {
        REGISTRY.register(Palladium.id("energy_bar"), ActionSerializers.ENERGY_BAR);
        REGISTRY.register(Palladium.id("as_source"), ActionSerializers.AS_SOURCE);
    }

    /**
     * Runs the actions one after another in list order, all against the same context; an empty
     * list does nothing.
     */
    public static void runList(List<Action> actions, DataContext context) {
        for (Action action : actions) {
            action.run(context);
        }
    }

    public abstract void run(DataContext context);

    public abstract ActionSerializer<?> getSerializer();
}
