/*
 * Draws power-defined HUD layouts as a NeoForge GUI layer and caches one HudLayoutHost per power
 * and layout pair. Each frame it walks the local player's powers and looks up each power's
 * renderer. For every HUD layout that exists and whose condition passes for that power's context,
 * it reuses or rebuilds the host and renders it. Keys reached during the frame are collected in
 * active, and hosts outside that set are removed at the end.
 */
package net.threetag.palladium.client.gui.ui.hud;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.threetag.palladium.client.gui.ui.layout.UiLayout;
import net.threetag.palladium.client.gui.ui.layout.UiLayoutManager;
import net.threetag.palladium.client.renderer.power.PowerRenderer;
import net.threetag.palladium.client.renderer.power.PowerRendererManager;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.power.EntityPowerHandler;
import net.threetag.palladium.power.PowerInstance;
import net.threetag.palladium.power.PowerUtil;

public class HudLayoutLayer implements GuiLayer {

    /**
     * Single shared instance, so the host cache survives from one frame to the next.
     */
    public static final HudLayoutLayer INSTANCE = new HudLayoutLayer();

    private final Map<Key, HudLayoutHost> hosts = new HashMap<>();
    /**
     * Scratch set, cleared at the start of each render and filled with the keys drawn that frame.
     */
    private final Set<Key> active = new HashSet<>();

    public void render(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // Returning here keeps the cached hosts, unlike the missing-handler case below, which
        // clears them.
        if (player == null || minecraft.options.hideGui) {
            return;
        }

        EntityPowerHandler handler = PowerUtil.getPowerHandler(player);
        if (handler == null) {
            this.hosts.clear();
            return;
        }

        var width = minecraft.getWindow().getGuiScaledWidth();
        var height = minecraft.getWindow().getGuiScaledHeight();
        var partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);

        this.active.clear();

        for (PowerInstance power : handler.getPowers()) {
            PowerRenderer renderer = PowerRendererManager.INSTANCE.get(power.getPowerId());
            if (renderer == null || renderer.hudLayouts().isEmpty()) {
                continue;
            }


            DataContext context = DataContext.forPower(player, power);
            renderer.hudLayouts().forEach((layoutId, condition) -> {
                UiLayout layout = UiLayoutManager.INSTANCE.get(layoutId);
                if (layout == null || !condition.test(context)) {
                    return;
                }

                // Keyed by ids rather than objects, so a reloaded power or layout under the same
                // ids finds its old host and matches decides whether to rebuild it.
                Key key = new Key(power.getPowerId(), layoutId);
                HudLayoutHost host = this.hosts.get(key);
                this.active.add(key);

                // Rebuild the host when the layout, power or screen size changed
                if (host == null || !host.matches(layout, power, width, height)) {
                    host = new HudLayoutHost(layout, power, width, height, context);
                    this.hosts.put(key, host);
                }

                host.render(guiGraphics, context, partialTick);
            });
        }

        // Drop hosts whose layouts were not rendered this frame
        this.hosts.keySet().retainAll(this.active);
    }

    /**
     * Record equality and hashing cover both ids, so two layouts on one power get separate hosts,
     * and the same layout on two powers does too.
     */
    private record Key(Identifier power, Identifier layout) {
    }

}
