// Stand-in for the game's built-in enchantments (those the mod meets).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import java.util.Set;

public class Enchantments {

    /**
     * The game gives resource keys into a data-driven registry here, not built-in holders.
     */
    public static final Holder.Reference<Enchantment> BINDING_CURSE = register("binding_curse", new Enchantment(Set.of(EnchantmentEffectComponents.PREVENT_ARMOR_CHANGE)));
    public static final Holder.Reference<Enchantment> LOYALTY = register("loyalty", new Enchantment(Set.of(EnchantmentEffectComponents.TRIDENT_RETURN_ACCELERATION)));

    private static Holder.Reference<Enchantment> register(String name, Enchantment enchantment) {
        return BuiltInRegistries.ENCHANTMENT.register(ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name)), enchantment);
    }
}
