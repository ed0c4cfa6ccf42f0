// Stand-in for the game's player skin: only its model type.
package net.minecraft.world.entity.player;

public record PlayerSkin(PlayerModelType model) {
}
