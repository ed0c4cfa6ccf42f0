// Stand-in for the game's rotation of a block model; only the unrotated one is used.
package net.minecraft.client.renderer.block.dispatch;

public enum BlockModelRotation {
    IDENTITY
}
