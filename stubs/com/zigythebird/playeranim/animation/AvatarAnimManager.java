// Stand-in for PlayerAnimationLib's animation manager of an avatar: controllers in layers by priority, the highest
// applied last.
package com.zigythebird.playeranim.animation;

import com.zigythebird.playeranimcore.animation.AnimationController;
import com.zigythebird.playeranimcore.animation.AnimationData;
import com.zigythebird.playeranimcore.bones.PlayerAnimBone;
import net.minecraft.world.entity.Avatar;

import java.util.ArrayList;
import java.util.List;

public class AvatarAnimManager {

    private final Avatar avatar;
    private final List<Layer> layers = new ArrayList<>();
    private float tickDelta;

    public AvatarAnimManager(Avatar avatar) {
        this.avatar = avatar;
    }

    public void addAnimLayer(int priority, AnimationController animation) {
        int index = 0;
        while (index < this.layers.size() && this.layers.get(index).priority() <= priority) {
            index++;
        }
        this.layers.add(index, new Layer(priority, animation));
    }

    public void removeLayer(AnimationController animation) {
        this.layers.removeIf(layer -> layer.animation() == animation);
    }

    public List<Layer> getLayers() {
        return List.copyOf(this.layers);
    }

    public void handleAnimations(float partialTick, boolean fullTick, boolean firstPersonPass) {
        this.tickDelta = partialTick;
        var data = new AnimationData(this.avatar.tickCount + partialTick);
        for (Layer layer : this.getLayers()) {
            layer.animation().setupAnim(data);
        }
    }

    public float getTickDelta() {
        return this.tickDelta;
    }

    public boolean isActive() {
        return this.layers.stream().anyMatch(layer -> layer.animation().isActive());
    }

    public PlayerAnimBone get3DTransform(String bone) {
        return this.get3DTransform(new PlayerAnimBone(bone));
    }

    public PlayerAnimBone get3DTransform(PlayerAnimBone bone) {
        for (Layer layer : this.layers) {
            layer.animation().get3DTransform(bone);
        }
        return bone;
    }

    public record Layer(int priority, AnimationController animation) {
    }
}
