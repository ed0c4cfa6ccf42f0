package net.threetag.palladium.client.renderer.entity.state;

import java.util.Map;

import net.minecraft.util.context.ContextKey;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.client.model.HiddenModelParts;
import net.threetag.palladium.client.renderer.entity.layer.pack.PackRenderLayer;
import net.threetag.palladium.client.renderer.transformation.TransformationRenderState;

/**
 * What the mod adds to entity render states.
 */
public class PalladiumRenderStateKeys {

    public static final ContextKey<TransformationRenderState> TRANSFORMATION = new ContextKey<>(Palladium.id("transformation"));
    public static final ContextKey<HiddenModelParts> HIDDEN_MODEL_PARTS = new ContextKey<>(Palladium.id("hidden_model_parts"));
    /**
     * The pack render layers with each one's state for the frame.
     */
    @SuppressWarnings("rawtypes")
    public static final ContextKey<Map<PackRenderLayer, Object>> RENDER_LAYERS = new ContextKey<>(Palladium.id("render_layers"));
}
