// Stand-in for the game's text formatting codes.
package net.minecraft;

public enum ChatFormatting {
    GOLD
}
