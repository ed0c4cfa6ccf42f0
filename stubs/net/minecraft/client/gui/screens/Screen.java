// Stand-in for the game's screen type.
package net.minecraft.client.gui.screens;

public abstract class Screen {
}
