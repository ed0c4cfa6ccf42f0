// Stand-in for the game's part pose: offset in pixels, rotation in radians and scale.
package net.minecraft.client.model.geom;

public record PartPose(float x, float y, float z, float xRot, float yRot, float zRot, float xScale, float yScale, float zScale) {

    public static final PartPose ZERO = offsetAndRotation(0F, 0F, 0F, 0F, 0F, 0F);

    public static PartPose offsetAndRotation(float x, float y, float z, float xRot, float yRot, float zRot) {
        return new PartPose(x, y, z, xRot, yRot, zRot, 1F, 1F, 1F);
    }
}
