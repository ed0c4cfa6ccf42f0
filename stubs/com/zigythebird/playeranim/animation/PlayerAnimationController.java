// Stand-in for PlayerAnimationLib's controller of an avatar, with the player's bones registered.
package com.zigythebird.playeranim.animation;

import com.zigythebird.playeranimcore.animation.AnimationController;
import net.minecraft.world.entity.Avatar;

public class PlayerAnimationController extends AnimationController {

    protected final Avatar avatar;

    public PlayerAnimationController(Avatar avatar, AnimationStateHandler stateHandler) {
        super(stateHandler);
        this.avatar = avatar;
        for (String bone : new String[]{"head", "torso", "right_arm", "left_arm", "right_leg", "left_leg", "right_item", "left_item"}) {
            this.registerPlayerAnimBone(bone);
        }
    }
}
