// Stand-in for the game's reload listener: prepares from the resources (in the background), waits for the other
// listeners, then applies.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public interface PreparableReloadListener {

    CompletableFuture<Void> reload(SharedState sharedState, Executor backgroundExecutor, PreparationBarrier barrier, Executor gameExecutor);

    default String getName() {
        return this.getClass().getSimpleName();
    }

    /**
     * What every listener of a reload shares: the resources.
     */
    record SharedState(ResourceManager resourceManager) {
    }

    @FunctionalInterface
    interface PreparationBarrier {
        <T> CompletableFuture<T> wait(T preparedData);
    }
}
