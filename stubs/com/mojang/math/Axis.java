// Stand-in for the game's rotation axes.
package com.mojang.math;

import org.joml.Quaternionf;

/**
 * Positive axes only; the game also has XN, YN and ZN.
 */
@FunctionalInterface
public interface Axis {

    Axis XP = angle -> new Quaternionf().rotationX(angle);
    Axis YP = angle -> new Quaternionf().rotationY(angle);
    Axis ZP = angle -> new Quaternionf().rotationZ(angle);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return this.rotation((float) Math.toRadians(degrees));
    }
}
