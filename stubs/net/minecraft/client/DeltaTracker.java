// Stand-in for the game's frame timing; the host renders at whole ticks.
package net.minecraft.client;

public interface DeltaTracker {

    DeltaTracker ONE = runsNormally -> 1F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
