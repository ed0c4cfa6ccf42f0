// Stand-in for PlayerAnimationLib's bone: position (pixels), rotation (radians) and scale.
package com.zigythebird.playeranimcore.bones;

import org.joml.Vector3f;

public class PlayerAnimBone {

    private final String name;
    public final Vector3f position = new Vector3f();
    public final Vector3f rotation = new Vector3f();
    public final Vector3f scale = new Vector3f(1F);

    public PlayerAnimBone(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setToInitialPose() {
        this.position.zero();
        this.rotation.zero();
        this.scale.set(1F);
    }
}
