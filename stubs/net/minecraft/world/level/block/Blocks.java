// Stand-in for the game's built-in blocks (a few).
package net.minecraft.world.level.block;

public class Blocks {

    public static final Block AIR = new Block();
    public static final Block STONE = new Block();
    public static final Block BEDROCK = new Block();
    public static final Block WATER = new Block();
    public static final Block CHEST = new Block();
}
