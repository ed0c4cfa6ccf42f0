/*
 * Holds per-perspective visibility for a pack render layer, read from an optional "visibility"
 * field. When the field is missing, the layer is visible in every perspective.
 */
package net.threetag.palladium.client.renderer.entity.layer.pack;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.threetag.palladium.client.util.PerspectiveValue;

/**
 * What every pack render layer has: whether it shows in each perspective.
 */
public record PackRenderLayerProperties(PerspectiveValue<Boolean> visibility) {

    /**
     * Visible in every perspective.
     */
    public static final PackRenderLayerProperties DEFAULT = new PackRenderLayerProperties(new PerspectiveValue<>(true));
    /**
     * A map codec, so "visibility" sits in the same object as the layer's own fields.
     */
    public static final MapCodec<PackRenderLayerProperties> CODEC = PerspectiveValue.codec(Codec.BOOL).optionalFieldOf("visibility", DEFAULT.visibility).xmap(PackRenderLayerProperties::new, PackRenderLayerProperties::visibility);
}
