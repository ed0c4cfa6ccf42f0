/*
 * Variant of the render-layer-aware controller whose two hooks both return false, so it registers
 * no extra bones and setupAnim only delegates to the player animation controller setup.
 */
package net.threetag.palladium.client.animation;

import com.zigythebird.playeranimcore.animation.AnimationController;

import net.minecraft.world.entity.Avatar;

public class TransitionAwareAnimationController extends RenderLayerAwareAnimationController {

    public TransitionAwareAnimationController(Avatar avatar, AnimationController.AnimationStateHandler animationHandler) {
        super(avatar, animationHandler);
    }

    @Override
    protected boolean shouldRegisterRenderLayerBones() {
        return false;
    }

    @Override
    protected boolean shouldRegisterPowerModelBones() {
        return false;
    }

}
