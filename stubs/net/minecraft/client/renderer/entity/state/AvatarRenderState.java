// Stand-in for the game's avatar render state; carries PlayerAnimationLib's animation manager as that library does.
package net.minecraft.client.renderer.entity.state;

import com.zigythebird.playeranim.accessors.IAvatarAnimationState;
import com.zigythebird.playeranim.animation.AvatarAnimManager;
import org.jetbrains.annotations.Nullable;

public class AvatarRenderState extends HumanoidRenderState implements IAvatarAnimationState {

    public @Nullable AvatarAnimManager animManager;
    public boolean firstPersonPass;

    @Override
    public @Nullable AvatarAnimManager playerAnimLib$getAnimManager() {
        return this.animManager;
    }

    @Override
    public boolean playerAnimLib$isFirstPersonPass() {
        return this.firstPersonPass;
    }
}
