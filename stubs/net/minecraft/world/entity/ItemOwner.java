// Stand-in for the game's holder of a rendered item (an entity, or a frame).
package net.minecraft.world.entity;

public interface ItemOwner {
}
