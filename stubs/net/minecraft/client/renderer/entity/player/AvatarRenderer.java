// Stand-in for the game's avatar renderer; PlayerAnimationLib gives the state the avatar's animation manager and
// advances its animations for the frame.
package net.minecraft.client.renderer.entity.player;

import com.zigythebird.playeranim.api.PlayerAnimationAccess;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;

public class AvatarRenderer<T extends Avatar> extends LivingEntityRenderer<T, AvatarRenderState, HumanoidModel<AvatarRenderState>> {

    public AvatarRenderer(String skin) {
        // Both skins share the plain humanoid mesh here; the game uses a player model with outer
        // layers and thinner arms for slim skins.
        super(new HumanoidModel<>(LayerDefinition.create(HumanoidModel.createMesh(), 64, 64).bakeRoot()), AvatarRenderState::new, Identifier.withDefaultNamespace("textures/entity/player/" + skin + ".png"));
    }

    @Override
    public void extractRenderState(T avatar, AvatarRenderState state, float partialTick) {
        super.extractRenderState(avatar, state, partialTick);
        state.animManager = PlayerAnimationAccess.getPlayerAnimManager(avatar);
        state.animManager.handleAnimations(partialTick, false, false);
    }
}
