/*
 * Holds the layer location of the thruster model, which is the "main" layer of the mod's thruster
 * id.
 */
package net.threetag.palladium.client.model;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.threetag.palladium.Palladium;

public class PalladiumModelLayers {

    public static final ModelLayerLocation THRUSTER = new ModelLayerLocation(Palladium.id("thruster"), "main");
}
