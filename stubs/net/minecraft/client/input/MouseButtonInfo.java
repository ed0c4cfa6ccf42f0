// Stand-in for the game's mouse button input.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
