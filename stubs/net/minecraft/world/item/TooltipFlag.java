// Stand-in for the game's tooltip options: advanced tooltips, and whether shift is held.
package net.minecraft.world.item;

public interface TooltipFlag {

    boolean hasShiftDown();

    record Default(boolean isAdvanced, boolean hasShiftDown) implements TooltipFlag {
    }
}
