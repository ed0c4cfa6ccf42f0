// Stand-in for the game's tab of a tabbed screen.
package net.minecraft.client.gui.components.tabs;

public interface Tab {
}
