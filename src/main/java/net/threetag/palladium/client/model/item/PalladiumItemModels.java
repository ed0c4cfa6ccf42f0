/*
 * Hooks into client mod events to register the mod's item model type, a conditional item property,
 * a standalone model and a client reload listener, each under a fixed id or key.
 */
package net.threetag.palladium.client.model.item;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterConditionalItemModelPropertyEvent;
import net.neoforged.neoforge.client.event.RegisterItemModelsEvent;
import net.threetag.palladium.Palladium;

/**
 * Registers the mod's item model types and properties, and the variant models' scan.
 */
@EventBusSubscriber(modid = "palladium", value = Dist.CLIENT)
public class PalladiumItemModels {

    @SubscribeEvent
    static void registerItemModels(RegisterItemModelsEvent e) {
        // Item model files name the "multiversal_variant" id to use this type.
        e.register(Palladium.id("multiversal_variant"), MultiversalVariantItemModel.Unbaked.MAP_CODEC);
    }

    @SubscribeEvent
    static void registerConditionalProperties(RegisterConditionalItemModelPropertyEvent e) {
        // Lets conditional item models test the "has_upgrade" property.
        e.register(Palladium.id("has_upgrade"), HasUpgradeProperty.MAP_CODEC);
    }

    @SubscribeEvent
    static void registerStandaloneModels(ModelEvent.RegisterStandalone e) {
        e.register(MultiversalVariantModels.KEY, MultiversalVariantModels.INSTANCE);
    }

    @SubscribeEvent
    static void addReloadListeners(AddClientReloadListenersEvent e) {
        // Added as a client reload listener, so its scan runs on each client resource reload.
        e.addListener(MultiversalVariantModels.ID, MultiversalVariantModels.SCAN_LISTENER);
    }
}
