// Stand-in for the game's player inventory: 36 slots, 4 armor slots and the offhand, and the selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

import java.util.Arrays;

public class Inventory {

    public static final int SLOT_OFFHAND = 40;

    private final ItemStack[] items = new ItemStack[41];
    private int selectedSlot;

    public Inventory() {
        Arrays.fill(this.items, ItemStack.EMPTY);
    }

    public int getSelectedSlot() {
        return this.selectedSlot;
    }

    public ItemStack getItem(int slot) {
        return this.items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        this.items[slot] = stack;
    }
}
