// Stand-in for the game's player model types (arm width).
package net.minecraft.world.entity.player;

public enum PlayerModelType {
    WIDE, SLIM
}
