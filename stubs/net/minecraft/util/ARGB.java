// Stand-in for the game's ARGB color helpers.
package net.minecraft.util;

public class ARGB {

    public static int white(float alpha) {
        return Math.round(alpha * 255F) << 24 | 0xFFFFFF;
    }

    public static int lerp(float delta, int from, int to) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            // Rounds each channel; the game floors it.
            out |= Math.round((from >>> shift & 0xFF) + delta * ((to >>> shift & 0xFF) - (from >>> shift & 0xFF))) << shift;
        }
        return out;
    }
}
