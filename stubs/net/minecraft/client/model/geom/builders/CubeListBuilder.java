// Stand-in for the game's cube list builder: boxes as origin and size in pixels.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {

    private final List<float[]> cubes = new ArrayList<>();

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        this.cubes.add(new float[]{x, y, z, width, height, depth});
        return this;
    }

    List<float[]> getCubes() {
        return this.cubes;
    }
}
