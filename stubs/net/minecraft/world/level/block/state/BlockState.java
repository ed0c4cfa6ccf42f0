// Stand-in for the game's block state: a block placed in a level.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.VoxelShape;

public record BlockState(Block block) {

    public boolean isAir() {
        return this.block == Blocks.AIR;
    }

    public boolean liquid() {
        return this.block == Blocks.WATER;
    }

    /**
     * Any other block gives 1.5 here, while the game uses each block's own hardness, such as 2.5
     * for a chest.
     */
    public float getDestroySpeed(Level level, BlockPos pos) {
        return this.block == Blocks.BEDROCK ? -1F : this.block == Blocks.WATER ? 100F : this.block == Blocks.AIR ? 0F : 1.5F;
    }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        return this.isAir() || this.liquid() ? VoxelShape.EMPTY : VoxelShape.BLOCK;
    }

    public boolean hasBlockEntity() {
        return this.block == Blocks.CHEST;
    }
}
