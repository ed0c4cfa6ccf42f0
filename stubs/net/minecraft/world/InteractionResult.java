// Stand-in for the game's result of an interaction.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, PASS
}
