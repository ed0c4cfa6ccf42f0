package net.threetag.palladium.client.event;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.threetag.palladium.client.beam.BeamRendererSerializer;

/**
 * Posted on the mod bus during client setup, so the types of beam renderers can be registered.
 */
public class RegisterBeamRendererTypesEvent extends Event implements IModBusEvent {

    public void register(Identifier id, BeamRendererSerializer<?> serializer) {
        BeamRendererSerializer.REGISTRY.register(id, serializer);
    }
}
