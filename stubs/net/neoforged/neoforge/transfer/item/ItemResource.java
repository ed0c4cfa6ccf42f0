// Stand-in for the loader's transfer API: an item as a movable resource.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.transfer.resource.Resource;
import org.jetbrains.annotations.Nullable;

public record ItemResource(@Nullable Item item) implements Resource {

    public static final ItemResource EMPTY = new ItemResource(null);

    public static ItemResource of(ItemLike item) {
        return new ItemResource(item.asItem());
    }

    /**
     * Keeps only the item and drops the stack's data components, which the loader's resource
     * keeps.
     */
    public static ItemResource of(ItemStack stack) {
        return stack.isEmpty() ? EMPTY : of(stack.getItem());
    }

    public @Nullable Item getItem() {
        return this.item;
    }

    public ItemStack toStack(int count) {
        return this.isEmpty() ? ItemStack.EMPTY : new ItemStack(this.item, count);
    }

    @Override
    public boolean isEmpty() {
        return this.item == null;
    }
}
