// Stand-in for the game's context a slot display is resolved in.
package net.minecraft.world.item.crafting.display;

import net.minecraft.world.level.Level;

public record SlotDisplayContext(Level level) {

    public static SlotDisplayContext fromLevel(Level level) {
        return new SlotDisplayContext(level);
    }
}
