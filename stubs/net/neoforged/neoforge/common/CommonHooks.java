// Stand-in for the loader's hooks into block breaking by players and other entities.
package net.neoforged.neoforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.level.BlockEvent;

public class CommonHooks {

    /**
     * Posts the break event; a spectator or adventure player's break is cancelled from the start.
     */
    public static BlockEvent.BreakEvent fireBlockBreak(Level level, GameType gameType, ServerPlayer player, BlockPos pos, BlockState state) {
        var event = new BlockEvent.BreakEvent(level, pos, state, player);
        if (gameType == GameType.SPECTATOR || gameType == GameType.ADVENTURE) {
            event.setCanceled(true);
        }
        return NeoForge.EVENT_BUS.post(event);
    }

    /**
     * Whether a non-player entity may break the block: not when it is unbreakable.
     */
    public static boolean canEntityDestroy(ServerLevel level, BlockPos pos, Entity entity) {
        return level.getBlockState(pos).getDestroySpeed(level, pos) >= 0F;
    }
}
