// Stand-in for the game's enchantment queries.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {

    /**
     * Whether an enchantment of the stack has the effect.
     */
    public static boolean has(ItemStack stack, DataComponentType<?> effect) {
        var enchantments = stack.get(DataComponents.ENCHANTMENTS);
        return enchantments != null && enchantments.enchantments().keySet().stream().anyMatch(e -> e.value().effects().contains(effect));
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        var enchantments = stack.get(DataComponents.ENCHANTMENTS);
        return enchantments == null ? 0 : enchantments.enchantments().entrySet().stream()
                .filter(e -> e.getKey().value() == enchantment.value()).mapToInt(java.util.Map.Entry::getValue).findFirst().orElse(0);
    }
}
