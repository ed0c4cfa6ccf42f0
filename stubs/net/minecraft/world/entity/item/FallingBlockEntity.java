// Stand-in for the game's falling block: a block turned into an entity, leaving air behind.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {

    private BlockState blockState = Blocks.STONE.defaultBlockState();

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        var entity = EntityType.FALLING_BLOCK.create(level);
        entity.blockState = state;
        entity.setPos(pos.x() + 0.5, pos.y(), pos.z() + 0.5);
        // This always leaves air, while the game leaves a waterlogged block's water behind.
        level.setBlock(pos, Blocks.AIR.defaultBlockState());
        level.addFreshEntity(entity);
        return entity;
    }
}
