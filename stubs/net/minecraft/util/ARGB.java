// Stand-in for the game's ARGB color helpers.
package net.minecraft.util;

public class ARGB {

    public static int white(float alpha) {
        return Math.round(alpha * 255F) << 24 | 0xFFFFFF;
    }
}
