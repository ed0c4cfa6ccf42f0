// Stand-in for the game's item stack: an item, a count and the stack's own component values.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

public final class ItemStack {

    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final @Nullable Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> patch = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public Item getItem() {
        return this.item;
    }

    public boolean isEmpty() {
        return this.item == null || this.count <= 0;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean is(Item item) {
        return this.item == item;
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        if (this.patch.containsKey(type)) {
            return (T) this.patch.get(type);
        }
        return this.item == null ? null : this.item.components().get(type);
    }

    public <T> void set(DataComponentType<T> type, @Nullable T value) {
        this.patch.put(type, value);
    }

    public ItemStack copy() {
        var copy = new ItemStack(this.item, this.count);
        copy.patch.putAll(this.patch);
        return copy;
    }

    @Override
    public String toString() {
        return this.count + " " + this.item;
    }
}
