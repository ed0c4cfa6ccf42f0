// Stand-in for the game's model mesh: the root of a part definition tree.
package net.minecraft.client.model.geom.builders;

public class MeshDefinition {

    private final PartDefinition root = new PartDefinition(CubeListBuilder.create(), net.minecraft.client.model.geom.PartPose.ZERO);

    public PartDefinition getRoot() {
        return this.root;
    }
}
