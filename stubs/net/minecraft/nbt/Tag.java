// Stand-in for the game's NBT tag: a value in a compound, a list, a string or a number.
package net.minecraft.nbt;

public interface Tag {
}
