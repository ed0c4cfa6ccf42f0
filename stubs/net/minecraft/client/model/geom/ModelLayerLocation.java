// Stand-in for the game's model layer id: a model and one of its layers.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public record ModelLayerLocation(Identifier model, String layer) {

    @Override
    public String toString() {
        return this.model + "#" + this.layer;
    }
}
