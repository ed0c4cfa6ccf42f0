// Stand-in for the game's block, with a numeric id per block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

import java.util.ArrayList;
import java.util.List;

public class Block {

    private static final List<BlockState> IDS = new ArrayList<>();

    private final BlockState defaultState = new BlockState(this);

    public Block() {
        // Only each block's default state gets an id here, while the game numbers every block
        // state.
        IDS.add(this.defaultState);
    }

    public BlockState defaultBlockState() {
        return this.defaultState;
    }

    public static int getId(BlockState state) {
        return IDS.indexOf(state);
    }
}
