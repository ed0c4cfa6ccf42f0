// Stand-in for the game's part definition: cubes, a pose and named children, baked into model parts.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

import java.util.LinkedHashMap;
import java.util.Map;

public class PartDefinition {

    private final CubeListBuilder cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(CubeListBuilder cubes, PartPose pose) {
        this.cubes = cubes;
        this.pose = pose;
    }

    /**
     * Replacing a child drops that child's own children here; the game copies them onto the new
     * child.
     */
    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(cubes, pose);
        this.children.put(name, child);
        return child;
    }

    public ModelPart bake() {
        Map<String, ModelPart> children = new LinkedHashMap<>();
        this.children.forEach((name, child) -> children.put(name, child.bake()));
        ModelPart part = new ModelPart(this.cubes.getCubes().stream().map(c -> new ModelPart.Cube(c[0], c[1], c[2], c[3], c[4], c[5])).toList(), children);
        part.setInitialPose(this.pose);
        part.resetPose();
        return part;
    }
}
