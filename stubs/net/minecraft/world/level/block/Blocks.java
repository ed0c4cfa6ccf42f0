// Stand-in for the game's built-in blocks (air and one solid block).
package net.minecraft.world.level.block;

public class Blocks {

    public static final Block AIR = new Block();
    public static final Block STONE = new Block();
}
