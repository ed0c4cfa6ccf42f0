// Stand-in for the game's skull block: only its skull types.
package net.minecraft.world.level.block;

public class SkullBlock {

    public interface Type {
    }

    public enum Types implements Type {
        PLAYER
    }
}
