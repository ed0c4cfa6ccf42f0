// Stand-in for the game's set of entity model layers, baked on request.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.threetag.palladium.client.model.ModelLayerManager;

public class EntityModelSet {

    public static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new HashMap<>();

    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition definition = ModelLayerManager.getDefinition(location); // mod hook: layers from resource packs
        if (definition == null && LAYERS.containsKey(location)) {
            definition = LAYERS.get(location).get();
        }
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return definition.bakeRoot();
    }
}
