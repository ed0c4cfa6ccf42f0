// Stand-in for the game's collision shape: empty or a full block.
package net.minecraft.world.phys.shapes;

public record VoxelShape(boolean isEmpty) {

    public static final VoxelShape EMPTY = new VoxelShape(true);
    public static final VoxelShape BLOCK = new VoxelShape(false);
}
