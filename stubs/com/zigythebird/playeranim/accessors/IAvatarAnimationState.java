// Stand-in for PlayerAnimationLib's view of an avatar's render state.
package com.zigythebird.playeranim.accessors;

import com.zigythebird.playeranim.animation.AvatarAnimManager;
import org.jetbrains.annotations.Nullable;

public interface IAvatarAnimationState {

    @Nullable
    AvatarAnimManager playerAnimLib$getAnimManager();

    boolean playerAnimLib$isFirstPersonPass();
}
