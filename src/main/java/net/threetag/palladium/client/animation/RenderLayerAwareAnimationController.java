/*
 * Player animation controller that, before each animation setup, registers bones for model parts
 * that would otherwise have none. Part names come from the avatar's default pack render layers and
 * from the active transformation handler, and are mapped to player bone names. If any bone was
 * added the animation is force-reset before the normal setup runs. Subclasses can turn either
 * source off through the two protected hooks.
 */
package net.threetag.palladium.client.animation;

import com.zigythebird.playeranim.animation.PlayerAnimationController;
import com.zigythebird.playeranimcore.animation.AnimationController;
import com.zigythebird.playeranimcore.animation.AnimationData;
import com.zigythebird.playeranimcore.bones.PlayerAnimBone;
import com.zigythebird.playeranimcore.loading.UniversalAnimLoader;

import java.util.Map;

import net.minecraft.world.entity.Avatar;
import net.threetag.palladium.client.ClientEntityDataTypes;
import net.threetag.palladium.client.renderer.entity.layer.pack.ClientEntityRenderLayers;
import net.threetag.palladium.client.renderer.entity.layer.pack.DefaultPackRenderLayer;
import net.threetag.palladium.client.renderer.entity.layer.pack.PackRenderLayer;
import net.threetag.palladium.client.renderer.transformation.ClientTransformationRendererHandler;
import net.threetag.palladium.entity.data.PalladiumEntityData;

public class RenderLayerAwareAnimationController extends PlayerAnimationController {

    public RenderLayerAwareAnimationController(Avatar avatar, AnimationController.AnimationStateHandler animationHandler) {
        super(avatar, animationHandler);
    }

    @Override
    public void setupAnim(AnimationData state) {
        boolean dirty = false;

        // Only runs when the avatar's render layer data is the client type; other data leaves
        // these bones unregistered.
        if (this.shouldRegisterRenderLayerBones() && PalladiumEntityData.get(this.avatar, ClientEntityDataTypes.RENDER_LAYERS) instanceof ClientEntityRenderLayers layers) {
            for (PackRenderLayer<?> layer : layers.getLayers()) {
                if (layer instanceof DefaultPackRenderLayer packRenderLayer) {
                    for (String partName : packRenderLayer.getPartNames(avatar)) {
                        // Part names are mapped to the player bone name before lookup, so
                        // duplicates across layers register once.
                        String boneName = UniversalAnimLoader.getCorrectPlayerBoneName(partName);

                        if (!this.bones.containsKey(boneName)) {
                            this.registerPlayerAnimBone(boneName);
                            dirty = true;
                        }
                    }
                }
            }
        }

        if (this.shouldRegisterPowerModelBones()) {
            ClientTransformationRendererHandler handler = ClientTransformationRendererHandler.get(this.avatar);
            // Transformation parts count only while the handler is active.
            if (handler != null && handler.isActive()) {
                for (String partName : handler.getActivePartNames()) {
                    String boneName = UniversalAnimLoader.getCorrectPlayerBoneName(partName);
                    if (!this.bones.containsKey(boneName)) {
                        this.registerPlayerAnimBone(boneName);
                        dirty = true;
                    }
                }
            }
        }

        // Reset only when a bone was actually added, so a frame with no new parts does not restart
        // the animation.
        if (dirty) {
            this.forceAnimationReset();
        }

        super.setupAnim(state);
    }

    protected boolean shouldRegisterRenderLayerBones() {
        return true;
    }

    protected boolean shouldRegisterPowerModelBones() {
        return true;
    }

    /**
     * Returns the superclass's active bone map itself, not a copy.
     */
    public Map<String, PlayerAnimBone> getActiveBones() {
        return activeBones;
    }

    public boolean isPlayingFirstPersonAnimation() {
        // False unless the state handler is a pack controller container reporting a first-person
        // animation.
        return this.stateHandler instanceof PackControllerAnimationContainer container && container.isPlayingFirstPersonAnimation();
    }
}
