/*
 * Registers client GUI pieces on the mod event bus, through static methods that the annotation
 * subscribes. Three HUD layers are added above all other layers. Two client reload listeners are
 * added, so UI layouts and power trees are read from resource packs on each reload.
 */
package net.threetag.palladium.client.gui;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.client.ModeSwitchMenu;
import net.threetag.palladium.client.ModeSwitchPopup;
import net.threetag.palladium.client.gui.ui.hud.HudLayoutLayer;
import net.threetag.palladium.client.gui.ui.layout.UiLayoutManager;
import net.threetag.palladium.client.gui.widget.tree.PowerTreeManager;

/**
 * Registers the mod's HUD layers and the loaders of its UI layouts, power trees and power renderers.
 */
@EventBusSubscriber(modid = "palladium", value = Dist.CLIENT)
public class PalladiumGuiLayers {

    @SubscribeEvent
    static void registerGuiLayers(RegisterGuiLayersEvent e) {
        // Each registerAboveAll call goes on top of the earlier ones, so the mode switch popup
        // ends highest, then the menu, then the HUD layouts.
        e.registerAboveAll(Palladium.id("hud_layouts"), HudLayoutLayer.INSTANCE);
        e.registerAboveAll(Palladium.id("mode_switch_menu"), ModeSwitchMenu::render);
        e.registerAboveAll(Palladium.id("mode_switch_popup"), ModeSwitchPopup::render);
    }

    @SubscribeEvent
    static void addReloadListeners(AddClientReloadListenersEvent e) {
        // Each listener is registered under its manager's ID; these are the same INSTANCE objects
        // that lookups read from.
        e.addListener(UiLayoutManager.ID, UiLayoutManager.INSTANCE);
        e.addListener(PowerTreeManager.ID, PowerTreeManager.INSTANCE);
    }
}
