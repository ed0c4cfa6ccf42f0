/*
 * An extrapolator item whose stack records a universe key in a data component; setUniverse writes
 * that key and replaces any earlier one.
 */
package net.threetag.palladium.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.threetag.palladium.component.PalladiumDataComponents;
import net.threetag.palladium.item.multiverse.Universe;

/**
 * An extrapolator, blank or designated to a universe.
 */
public class MultiversalExtrapolatorItem extends Item {

    public MultiversalExtrapolatorItem(Properties properties) {
        super(properties);
    }

    public static void setUniverse(ItemStack stack, ResourceKey<Universe> universe) {
        stack.set(PalladiumDataComponents.Items.EXTRAPOLATOR_UNIVERSE.get(), universe);
    }
}
