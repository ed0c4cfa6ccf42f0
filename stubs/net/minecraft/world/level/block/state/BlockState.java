// Stand-in for the game's block state: a block placed in a level.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public record BlockState(Block block) {

    public boolean isAir() {
        return this.block == Blocks.AIR;
    }
}
