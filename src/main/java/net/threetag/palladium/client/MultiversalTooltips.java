/*
 * Appends tooltip lines for item stacks carrying the multiversal variant data component by giving
 * the variant the tooltip context, an adder into the tooltip list and the tooltip flags.
 */
package net.threetag.palladium.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.threetag.palladium.component.PalladiumDataComponents;

/**
 * Adds the line of a stack's multiversal variant to its tooltip.
 */
@EventBusSubscriber(modid = "palladium", value = Dist.CLIENT)
public class MultiversalTooltips {

    @SubscribeEvent
    static void onTooltip(ItemTooltipEvent e) {
        var stack = e.getItemStack();
        var variant = stack.get(PalladiumDataComponents.Items.MULTIVERSAL_VARIANT.get());
        // Stacks without the component get no extra lines.
        if (variant != null) {
            variant.addToTooltip(e.getContext(), e.getToolTip()::add, e.getFlags(), stack);
        }
    }
}
