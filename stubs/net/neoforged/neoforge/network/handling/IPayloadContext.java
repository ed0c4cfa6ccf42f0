// Stand-in for the loader's network context of a received payload: the player on the receiving side.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {

    Player player();

    /**
     * Runs the work on the receiving side's main thread; here everything runs on one thread, so right away.
     */
    default void enqueueWork(Runnable work) {
        work.run();
    }
}
