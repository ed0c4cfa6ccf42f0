// Stand-in for the game's enchantments component of an item: enchantments and their levels.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

import java.util.Map;

public record ItemEnchantments(Map<Holder<Enchantment>, Integer> enchantments) {

    public static final Codec<ItemEnchantments> CODEC = Codec.unboundedMap(BuiltInRegistries.ENCHANTMENT.holderByNameCodec(), Codec.intRange(1, 255))
            .xmap(ItemEnchantments::new, ItemEnchantments::enchantments);
}
