// Stand-in for the game's numeric NBT tags (byte, int, float, double, ...), kept as one number.
package net.minecraft.nbt;

public record NumericTag(Number value) implements Tag {

    @Override
    public String toString() {
        return this.value.toString();
    }
}
