/*
 * Parses a model layer reference from a single string by splitting it at the first '#' into an
 * identifier and a layer name.
 */
package net.threetag.palladium.client.model;

import com.mojang.serialization.Codec;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.Identifier;
import net.threetag.palladium.logic.context.DataContext;

import org.jetbrains.annotations.Nullable;

/**
 * A model layer named in a pack file: "namespace:path" for its "main" layer, or "namespace:path#layer".
 */
public record DynamicModelLayer(ModelLayerLocation layer) {

    /**
     * For example, "mod:body#arm" gives id mod:body with layer arm, and "mod:body" gives layer
     * main. If the identifier part is invalid, decoding fails with the error from Identifier.read.
     */
    public static final Codec<DynamicModelLayer> CODEC = Codec.STRING.comapFlatMap(string -> {
        int split = string.indexOf('#');
        return Identifier.read(split < 0 ? string : string.substring(0, split))
                .map(id -> new DynamicModelLayer(new ModelLayerLocation(id, split < 0 ? "main" : string.substring(split + 1))));
    }, layer -> layer.layer().toString());

    /**
     * Returns the stored layer without consulting the context.
     */
    @Nullable
    public ModelLayerLocation get(DataContext context) {
        return this.layer;
    }
}
