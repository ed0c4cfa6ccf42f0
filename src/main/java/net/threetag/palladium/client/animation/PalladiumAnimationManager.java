package net.threetag.palladium.client.animation;

import com.zigythebird.playeranim.api.PlayerAnimationAccess;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.client.event.RegisterAnimationControllerTypesEvent;

/**
 * The mod's part in the players' animations.
 */
public class PalladiumAnimationManager {

    /**
     * An animation that moves nothing.
     */
    public static final Identifier EMPTY_ANIMATION = Palladium.id("empty");

    /**
     * Client setup: the controller types, and a layer for the transformation transitions on every avatar.
     */
    public static void setup(IEventBus modEventBus) {
        modEventBus.post(new RegisterAnimationControllerTypesEvent());
        PlayerAnimationAccess.REGISTER_ANIMATION_EVENT.register((avatar, manager) -> manager.addAnimLayer(PalladiumAnimationLayer.TRANSITION.getPriority(),
                new TransitionAwareAnimationController(avatar, new PowerTransitionAnimationContainer(avatar))));
    }
}
