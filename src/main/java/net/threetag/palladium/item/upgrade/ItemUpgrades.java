/*
 * Reads the list of upgrades held in a stack's item upgrades data component, and defines the codec
 * that stores that list as references into the item upgrade registry.
 */
package net.threetag.palladium.item.upgrade;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.world.item.ItemStack;
import net.threetag.palladium.component.PalladiumDataComponents;
import net.threetag.palladium.registry.PalladiumRegistryKeys;

import java.util.List;

/**
 * The upgrades an item stack carries.
 */
public record ItemUpgrades(List<Holder<ItemUpgrade>> upgrades) {

    /**
     * Shared empty result that get returns for stacks without the component.
     */
    public static final ItemUpgrades EMPTY = new ItemUpgrades(List.of());
    /**
     * Each upgrade is written as a reference to its entry in the item upgrade registry, not
     * inline, and the list is mapped to and from the record.
     */
    public static final Codec<ItemUpgrades> CODEC = RegistryFixedCodec.create(PalladiumRegistryKeys.ITEM_UPGRADE).listOf().xmap(ItemUpgrades::new, ItemUpgrades::upgrades);

    public static ItemUpgrades get(ItemStack stack) {
        var upgrades = stack.get(PalladiumDataComponents.Items.ITEM_UPGRADES.get());
        // A stack without the component yields EMPTY, so callers never receive null.
        return upgrades != null ? upgrades : EMPTY;
    }
}
