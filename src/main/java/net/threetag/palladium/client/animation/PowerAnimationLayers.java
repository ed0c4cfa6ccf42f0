/*
 * Per-avatar entity data that, on the client only, keeps one animation layer per power and layer
 * in the player animation manager. Each tick, collectSources clears every presence flag and
 * re-marks entries from the current powers whose renderer defines power-controlled layers, giving
 * each a priority. The tick loop then stops absent entries and removes their layer once the
 * blend-out ends, and re-adds present entries whose priority changed. Nothing is saved, so state
 * is rebuilt from the powers each tick.
 */
package net.threetag.palladium.client.animation;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.zigythebird.playeranim.animation.AvatarAnimManager;
import com.zigythebird.playeranim.api.PlayerAnimationAccess;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;
import net.threetag.palladium.client.renderer.power.PowerRenderer;
import net.threetag.palladium.client.renderer.power.PowerRendererManager;
import net.threetag.palladium.entity.data.PalladiumEntityData;
import net.threetag.palladium.power.EntityPowerHandler;
import net.threetag.palladium.power.PowerInstance;
import net.threetag.palladium.power.PowerUtil;

public class PowerAnimationLayers extends PalladiumEntityData<Avatar, PowerAnimationLayers> {

    /**
     * A unit codec stores nothing, so decoding always yields a fresh empty instance.
     */
    public static final Codec<PowerAnimationLayers> CODEC = MapCodec.unit(PowerAnimationLayers::new).codec();

    /**
     * Caps the per-layer source index, so sources past this share the lowest priority slot.
     */
    private static final int MAX_SOURCES = 100;

    private final Map<PalladiumAnimationLayer, Map<Identifier, Entry>> entries = new EnumMap<>(PalladiumAnimationLayer.class);
    /**
     * Sources counted this tick per layer, indexed by layer ordinal; the count sets the next
     * source's priority.
     */
    private final int[] sourceCounts = new int[PalladiumAnimationLayer.values().length];

    @Override
    public void tick() {
        Avatar avatar = this.getEntity();
        if (!avatar.level().isClientSide()) return;

        this.collectSources(avatar);

        AvatarAnimManager manager = PlayerAnimationAccess.getPlayerAnimManager(avatar);
        for (Map<Identifier, Entry> layerEntries : this.entries.values()) {
            Iterator<Entry> iterator = layerEntries.values().iterator();
            while (iterator.hasNext()) {
                Entry entry = iterator.next();
                // An absent entry keeps its animation layer until its container reports the
                // blend-out finished; removal goes through the iterator to avoid modifying the map
                // while looping.
                if (!entry.present) {
                    if (entry.container.stop(avatar.tickCount)) {
                        manager.removeLayer(entry.controller);
                        iterator.remove();
                    }
                } else if (entry.priority != entry.appliedPriority) {
                    manager.removeLayer(entry.controller);
                    manager.addAnimLayer(entry.priority, entry.controller);
                    entry.appliedPriority = entry.priority;
                }
            }
        }
    }

    private void collectSources(Avatar avatar) {
        // Flags and counts are reset first so any source not re-marked below is treated as gone.
        for (Map<Identifier, Entry> layerEntries : this.entries.values()) {
            for (Entry entry : layerEntries.values()) {
                entry.present = false;
            }
        }
        Arrays.fill(this.sourceCounts, 0);

        EntityPowerHandler powerHandler = PowerUtil.getPowerHandler(avatar);
        // With no power handler every entry stays absent and blends out.
        if (powerHandler == null) return;

        for (PowerInstance power : powerHandler.getPowers()) {
            PowerRenderer renderer = PowerRendererManager.INSTANCE.get(power.getPowerId());
            if (renderer == null) continue;

            for (PalladiumAnimationLayer layer : renderer.animationControllers().keySet()) {
                if (layer.isPowerControlled()) {
                    this.markPresent(avatar, layer, power.getPowerId());
                }
            }
        }
    }

    private void markPresent(Avatar avatar, PalladiumAnimationLayer layer, Identifier powerId) {
        Map<Identifier, Entry> layerEntries = this.entries.computeIfAbsent(layer, l -> new HashMap<>());
        Entry entry = layerEntries.get(powerId);
        if (entry == null) {
            entry = new Entry(avatar, layer, powerId);
            layerEntries.put(powerId, entry);
        } else if (entry.present) {
            // Duplicate of an already counted source
            return;
        }

        // Post-increment hands out 0, 1, 2 in power order, e.g. layer priority 500 gives 600, 599,
        // 598; from the 101st source on, index stays 100 and priority stays 500.
        int index = Math.min(this.sourceCounts[layer.ordinal()]++, MAX_SOURCES);
        entry.present = true;
        entry.priority = layer.getPriority() + MAX_SOURCES - index;
        // Clears any pending stop, so a power that returns mid-fade plays again.
        entry.container.resume();
    }

    @Override
    public Codec<PowerAnimationLayers> codec() {
        return CODEC;
    }

    private static class Entry {
        private final PowerAnimationContainer container;
        /**
         * Created once per entry and bound to its container; this same object is the key for
         * addAnimLayer and removeLayer.
         */
        private final RenderLayerAwareAnimationController controller;
        private boolean present;
        private int priority;
        private int appliedPriority = -1;

        private Entry(Avatar avatar, PalladiumAnimationLayer layer, Identifier powerId) {
            this.container = new PowerAnimationContainer(layer, avatar, powerId);
            this.controller = new RenderLayerAwareAnimationController(avatar, this.container);
        }
    }

}
