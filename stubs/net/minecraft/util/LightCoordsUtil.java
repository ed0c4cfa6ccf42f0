// Stand-in for the game's packed light helpers.
package net.minecraft.util;

public class LightCoordsUtil {

    /**
     * The block light raised to at least the emission (0-15); sky light kept.
     */
    public static int lightCoordsWithEmission(int lightCoords, int emission) {
        return (lightCoords & 0xFFFF0000) | Math.max(lightCoords & 0xFFFF, emission << 4);
    }
}
