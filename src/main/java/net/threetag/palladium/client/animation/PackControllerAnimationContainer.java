/*
 * Drives one player's animation layer from a pack animation controller. Each frame, handle asks
 * the subclass for the current controller. A different controller, or none, restarts at its
 * initial state; otherwise the current state's transitions are tested in order and the first that
 * holds is entered. enter picks a random animation of the new state and works out the blend
 * length, and handle passes both to setAnimation.
 */
package net.threetag.palladium.client.animation;

import com.zigythebird.playeranimcore.animation.AnimationController;
import com.zigythebird.playeranimcore.animation.AnimationData;
import com.zigythebird.playeranimcore.enums.PlayState;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;
import net.threetag.palladium.logic.context.DataContext;

import org.jetbrains.annotations.Nullable;

/**
 * Walks the state machine of a pack animation controller for one player and plays its states' animations.
 */
public abstract class PackControllerAnimationContainer extends AnimationContainer {

    /**
     * Blend length in ticks used when neither the state nor the controller properties set one.
     */
    private static final int DEFAULT_BLEND = 5;

    protected final PalladiumAnimationLayer layer;
    @Nullable
    private PackAnimationController controller;
    @Nullable
    private PackAnimationController.State state;
    @Nullable
    private Identifier animation;
    // kept after the controller is gone, so the fade out still knows its length
    private int blendTransition = DEFAULT_BLEND;

    public PackControllerAnimationContainer(PalladiumAnimationLayer layer, Avatar player) {
        super(player);
        this.layer = layer;
    }

    /**
     * @return the controller to play, or null for none
     */
    public abstract PackAnimationController getAvailableAnimationController(Avatar player);

    @Override
    public PlayState handle(AnimationController animationController, AnimationData animationData, AnimationController.AnimationSetter animationSetter) {
        var controller = this.getAvailableAnimationController(this.getPlayer());
        // Compared by identity, so a newly loaded controller with the same content still counts as
        // a change.
        if (controller != this.controller) {
            this.controller = controller;
            // Without an initial state, the first key of the states map is used; with no states,
            // the empty name finds no state.
            this.enter(controller != null ? controller.initialState().orElse(controller.states().keySet().stream().findFirst().orElse("")) : "");
        } else if (this.state != null) {
            // The context tells conditions whether the current animation has finished.
            var context = DataContext.forAnimation(this.getPlayer(), animationController.hasAnimationFinished());
            for (var transition : this.state.transitions()) {
                if (transition.condition().test(context)) {
                    this.enter(transition.state());
                    break;
                }
            }
        }
        // Counts as first person only while the state lists parts to show in first person.
        return this.setAnimation(this.animation, this.blendTransition, this.state != null && !this.state.firstPersonParts().isEmpty(), animationController, animationSetter);
    }

    private void enter(String name) {
        this.state = this.controller != null ? this.controller.states().get(name) : null;
        var animations = this.state != null ? this.state.animations() : List.<String>of();
        // An animation string that isn't a valid identifier gives no animation, the same as an
        // empty list.
        this.animation = animations.isEmpty() ? null : Identifier.read(animations.get(this.getPlayer().getRandom().nextInt(animations.size()))).result().orElse(null);
        if (this.controller != null) {
            var properties = this.controller.getProperties();
            // Blend priority: the state's own value, then the first-person value for a
            // first-person state, then the controller's, then 5.
            var blend = properties.blendTransition().orElse(DEFAULT_BLEND);
            if (this.state != null && !this.state.firstPersonParts().isEmpty()) {
                blend = properties.firstPersonBlendTransition().orElse(blend);
            }
            // With no controller, the previous blend is kept, so the fade-out of the last
            // animation uses it.
            this.blendTransition = this.state != null ? this.state.blendTransition().orElse(blend) : blend;
        }
    }

    public int getBlendTransition() {
        return this.blendTransition;
    }
}
