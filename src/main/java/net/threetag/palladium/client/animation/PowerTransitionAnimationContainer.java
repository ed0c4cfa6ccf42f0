/*
 * Drives the animation played while a transformation transition runs. When the avatar's
 * transformation handler offers a transition animation it is set with a blend of 10; otherwise no
 * animation is set and the handler's out blend is used. fadeOnStop fades only when that out blend
 * is positive, and a missing handler means blend 0 and no fade.
 */
package net.threetag.palladium.client.animation;

import com.zigythebird.playeranimcore.animation.AnimationController;
import com.zigythebird.playeranimcore.animation.AnimationData;
import com.zigythebird.playeranimcore.enums.PlayState;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;
import net.threetag.palladium.client.renderer.transformation.ClientTransformationRendererHandler;

public class PowerTransitionAnimationContainer extends AnimationContainer {

    public PowerTransitionAnimationContainer(Avatar player) {
        super(player);
    }

    public PlayState handle(AnimationController animationController, AnimationData animationData, AnimationController.AnimationSetter animationSetter) {
        ClientTransformationRendererHandler handler = ClientTransformationRendererHandler.get(this.getPlayer());
        Identifier animId = handler != null ? handler.getTransitionAnimation() : null;
        int blend = animId != null ? 10 : (handler != null ? handler.getTransitionOutBlend() : 0);

        return this.setAnimation(animId, blend, animId != null, animationController, animationSetter);
    }

    @Override
    protected boolean fadeOnStop() {
        ClientTransformationRendererHandler handler = ClientTransformationRendererHandler.get(this.getPlayer());
        return handler != null && handler.getTransitionOutBlend() > 0;
    }

}
