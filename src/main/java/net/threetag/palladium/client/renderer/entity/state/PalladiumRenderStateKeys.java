/*
 * Keys under which the mod attaches its own values to entity render states, each named by a mod
 * id. Renderers read these values back through the same keys. The key's type parameter fixes the
 * type of value stored under it.
 */
package net.threetag.palladium.client.renderer.entity.state;

import java.util.List;
import java.util.Map;

import net.minecraft.util.context.ContextKey;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.client.beam.BeamConfiguration;
import net.threetag.palladium.client.model.HiddenModelParts;
import net.threetag.palladium.client.renderer.entity.layer.pack.PackRenderLayer;
import net.threetag.palladium.client.renderer.transformation.TransformationRenderState;
import net.threetag.palladium.client.trail.TrailSegment;

/**
 * What the mod adds to entity render states.
 */
public class PalladiumRenderStateKeys {

    public static final ContextKey<TransformationRenderState> TRANSFORMATION = new ContextKey<>(Palladium.id("transformation"));
    public static final ContextKey<Float> FLIGHT_PROPULSION_SCALE = new ContextKey<>(Palladium.id("flight_propulsion_scale"));
    public static final ContextKey<List<BeamConfiguration.Drawn>> BEAMS = new ContextKey<>(Palladium.id("beams"));
    public static final ContextKey<List<TrailSegment<?>>> TRAILS = new ContextKey<>(Palladium.id("trails"));
    /**
     * Holds the set of model parts to hide for the entity in this frame.
     */
    public static final ContextKey<HiddenModelParts> HIDDEN_MODEL_PARTS = new ContextKey<>(Palladium.id("hidden_model_parts"));
    /**
     * The pack render layers with each one's state for the frame.
     */
    @SuppressWarnings("rawtypes")
    public static final ContextKey<Map<PackRenderLayer, PackRenderLayer.State>> RENDER_LAYERS = new ContextKey<>(Palladium.id("render_layers"));
}
