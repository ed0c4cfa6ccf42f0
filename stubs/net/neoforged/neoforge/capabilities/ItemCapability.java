// Stand-in for the loader's item capability: a kind of handler items can provide, looked up per item.
package net.neoforged.neoforge.capabilities;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

public final class ItemCapability<T, C> {

    final Map<Item, ICapabilityProvider<ItemStack, C, T>> providers = new HashMap<>();

    private ItemCapability(Identifier name) {
    }

    /**
     * Each call builds a new capability here and ignores both classes, while the loader gives back
     * the one instance already created under the same name.
     */
    public static <T, C> ItemCapability<T, C> create(Identifier name, Class<T> typeClass, Class<C> contextClass) {
        return new ItemCapability<>(name);
    }

    public @Nullable T getCapability(ItemStack stack, C context) {
        var provider = stack.isEmpty() ? null : this.providers.get(stack.getItem());
        return provider == null ? null : provider.getCapability(stack, context);
    }
}
