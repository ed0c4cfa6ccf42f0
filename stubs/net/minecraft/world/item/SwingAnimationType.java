// Stand-in for the game's ways an item is swung.
package net.minecraft.world.item;

public enum SwingAnimationType {
    WHACK, STAB
}
