package net.threetag.palladium.client.animation;

import com.zigythebird.playeranimcore.animation.AnimationController;
import com.zigythebird.playeranimcore.enums.PlayState;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;

import org.jetbrains.annotations.Nullable;

/**
 * Decides each frame which animation a player's animation layer plays.
 */
public abstract class AnimationContainer implements AnimationController.AnimationStateHandler {

    private final Avatar player;
    private boolean firstPerson;

    public AnimationContainer(Avatar player) {
        this.player = player;
    }

    public Avatar getPlayer() {
        return this.player;
    }

    /**
     * @param animation  null for none
     * @param blendTicks ticks to blend into it, or out of the last one
     */
    protected PlayState setAnimation(@Nullable Identifier animation, int blendTicks, boolean firstPerson, AnimationController controller, AnimationController.AnimationSetter setter) {
        this.firstPerson = animation != null && firstPerson;
        if (animation == null && !this.fadeOnStop()) {
            return PlayState.STOP;
        }
        setter.setAnimation(animation, blendTicks);
        return PlayState.CONTINUE;
    }

    /**
     * Whether stopping fades the last animation out instead of cutting it.
     */
    protected boolean fadeOnStop() {
        return true;
    }

    public boolean isPlayingFirstPersonAnimation() {
        return this.firstPerson;
    }
}
