// Stand-in for the loader's transfer API: access to the item stack a handler works on.
package net.neoforged.neoforge.transfer.access;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.item.ItemResource;

public interface ItemAccess {

    ItemResource getResource();

    /**
     * Replaces the given amount of the accessed items with the new item.
     *
     * @return the amount exchanged
     */
    int exchange(ItemResource newResource, int amount);

    /**
     * Access to a single stack, e.g. the one in a player's hand.
     */
    static ItemAccess forStack(ItemStack stack) {
        return new ItemAccess() {
            private ItemStack current = stack;

            @Override
            public ItemResource getResource() {
                return ItemResource.of(this.current);
            }

            @Override
            public int exchange(ItemResource newResource, int amount) {
                if (amount > this.current.getCount()) {
                    return 0;
                }
                this.current = newResource.toStack(amount);
                return amount;
            }
        };
    }
}
