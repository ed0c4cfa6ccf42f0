// Stand-in for the game's list NBT tag.
package net.minecraft.nbt;

import java.util.List;

public record ListTag(List<Tag> elements) implements Tag {

    @Override
    public String toString() {
        return this.elements.toString();
    }
}
