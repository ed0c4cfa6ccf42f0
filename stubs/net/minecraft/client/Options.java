// Stand-in for the game's client options: only whether the GUI is hidden (F1).
package net.minecraft.client;

public class Options {

    public boolean hideGui;
}
