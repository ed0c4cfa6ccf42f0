// Stand-in for the game's item stack: an item, a count and the stack's own component values.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public final class ItemStack implements DataComponentGetter {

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

    /**
     * Gives null for EMPTY, and gives the item even at count zero, where the game gives air for
     * every empty stack.
     */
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

    @Override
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

    public void remove(DataComponentType<?> type) {
        this.patch.put(type, null);
    }

    /**
     * Sets and removes the components the patch names.
     */
    @SuppressWarnings("unchecked")
    public void applyComponents(DataComponentPatch patch) {
        patch.entrySet().forEach(entry -> this.set((DataComponentType<Object>) entry.getKey(), entry.getValue().orElse(null)));
    }

    /**
     * The stack's name, then the lines the game's components and mods add.
     */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        var lines = new ArrayList<Component>();
        // Only the translated item name comes before the event here, while the game also adds
        // custom names, component lines and advanced info.
        lines.add(Component.translatable(this.item == null ? "block.minecraft.air" : this.item.getDescriptionId()));
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag, context));
        return lines;
    }

    /**
     * Whether the other stack has every component value this stack sets.
     */
    public boolean componentsMatchIn(ItemStack other) {
        return this.patch.entrySet().stream().allMatch(entry -> java.util.Objects.equals(entry.getValue(), other.get(entry.getKey())));
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.item == b.item;
    }

    /**
     * Same item, count and component values.
     */
    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || (a.isEmpty() && b.isEmpty()) || (isSameItem(a, b) && a.count == b.count && a.patch.equals(b.patch));
    }

    /**
     * Always true here, while the game checks the item's required features.
     */
    public boolean isItemEnabled(FeatureFlagSet enabledFeatures) {
        return true;
    }

    /**
     * Enchanted stacks shine.
     */
    public boolean hasFoil() {
        // The game first honours the glint override component and lets the item decide, but here
        // only enchantments count.
        var enchantments = this.get(DataComponents.ENCHANTMENTS);
        return enchantments != null && !enchantments.enchantments().isEmpty();
    }

    /**
     * The stack's attribute modifiers that apply in the given slot.
     */
    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        var modifiers = this.isEmpty() ? null : this.get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (modifiers != null) {
            modifiers.modifiers().stream().filter(entry -> entry.slot().test(slot)).forEach(entry -> action.accept(entry.attribute(), entry.modifier()));
        }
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
