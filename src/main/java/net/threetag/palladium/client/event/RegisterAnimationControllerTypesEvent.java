package net.threetag.palladium.client.event;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.threetag.palladium.client.animation.PackAnimationControllerSerializer;

/**
 * Posted on the mod bus during client setup, so the types of animation controllers can be registered.
 */
public class RegisterAnimationControllerTypesEvent extends Event implements IModBusEvent {

    public void register(Identifier id, PackAnimationControllerSerializer<?> serializer) {
        PackAnimationControllerSerializer.REGISTRY.register(id, serializer);
    }
}
