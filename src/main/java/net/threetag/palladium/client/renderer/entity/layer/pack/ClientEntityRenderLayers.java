/*
 * Each tick, rebuilds from the entity's current powers the list of render layers and the merged
 * set of hidden model parts, and keeps one state per layer in step with that list. It marks the
 * states of layers that have gone and creates states for new layers. Then it ticks every state and
 * drops those that report they are marked for removal. Renderers read the layers, states and
 * hidden parts through the getters. Because the base state's markForRemoval sets the flag at once,
 * a gone layer's state is dropped in the same tick unless a subclass changes that.
 */
package net.threetag.palladium.client.renderer.entity.layer.pack;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.client.model.HiddenModelParts;
import net.threetag.palladium.client.renderer.power.PowerRendererManager;
import net.threetag.palladium.entity.data.PalladiumEntityData;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.power.PowerUtil;

/**
 * What the renderers of an entity's powers add to it: render layers with their states, and model parts they hide.
 * A layer that goes keeps its state until the state allows its removal.
 */
public class ClientEntityRenderLayers extends PalladiumEntityData<LivingEntity, ClientEntityRenderLayers> {

    /**
     * Nothing is saved; a decoded instance starts empty and is filled on its next tick.
     */
    public static final Codec<ClientEntityRenderLayers> CODEC = MapCodec.unit(ClientEntityRenderLayers::new).codec();

    /**
     * Replaced whole every tick rather than changed in place.
     */
    private List<PackRenderLayer<?>> layers = List.of();
    private HiddenModelParts hiddenParts = HiddenModelParts.NONE;
    /**
     * Insertion order keeps the states in the order their layers first appeared, which is the
     * order getStates iterates in.
     */
    private final Map<PackRenderLayer<?>, PackRenderLayer.State> states = new LinkedHashMap<>();

    @Override
    public void tick() {
        List<PackRenderLayer<?>> layers = new ArrayList<>();
        var hiddenParts = HiddenModelParts.NONE;
        var handler = PowerUtil.getPowerHandler(this.getEntity());
        // Without a power handler, there are no layers and no hidden parts, so every existing
        // state gets marked.
        if (handler != null) {
            for (var power : handler.getPowers()) {
                var renderer = PowerRendererManager.INSTANCE.get(power.getPowerId());
                if (renderer != null) {
                    layers.addAll(renderer.renderLayers());
                    // Hidden parts from all powers with a renderer are merged into one set.
                    hiddenParts = hiddenParts.combine(renderer.hiddenModelParts());
                }
            }
        }
        this.layers = layers;
        this.hiddenParts = hiddenParts;
        var context = DataContext.forEntity(this.getEntity());
        this.states.forEach((layer, state) -> {
            // Compares by equals against this tick's list, so a layer that is still present keeps
            // its state.
            if (!layers.contains(layer)) {
                state.markForRemoval();
            }
        });
        // An existing state is kept, and a layer that two powers share gets only one state.
        layers.forEach(layer -> this.states.computeIfAbsent(layer, l -> l.createState(context)));
        this.states.values().forEach(state -> state.tick(this.getEntity()));
        // Removal runs after ticking, so a marked state still gets its last tick first.
        this.states.values().removeIf(PackRenderLayer.State::isMarkedForRemoval);
    }

    public Iterable<PackRenderLayer<?>> getLayers() {
        return this.layers;
    }

    public Map<PackRenderLayer<?>, PackRenderLayer.State> getStates() {
        // The live map, not a copy.
        return this.states;
    }

    public HiddenModelParts getHiddenParts() {
        return this.hiddenParts;
    }

    @Override
    public Codec<ClientEntityRenderLayers> codec() {
        return CODEC;
    }
}
