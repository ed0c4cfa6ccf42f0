// Stand-in for the game's output of an entity's saved values.
package net.minecraft.world.level.storage;

public interface ValueOutput {
    void putString(String key, String value);
}
