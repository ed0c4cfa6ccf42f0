// Stand-in for the game's model part: a posed node with cubes and named children.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.world.phys.AABB;
import net.threetag.palladium.client.model.ModelPartExtension;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

/**
 * Unlike the game's part, this one has no render or visit methods, so its cubes are never drawn;
 * renderers here only submit the part and its pose.
 */
public final class ModelPart implements ModelPartExtension { // mod hook: ModelPartExtension

    public float x, y, z, xRot, yRot, zRot;
    public float xScale = 1F, yScale = 1F, zScale = 1F;
    public boolean visible = true;
    public boolean skipDraw;
    public final List<Cube> cubes;
    public final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public PartPose storePose() {
        return new PartPose(this.x, this.y, this.z, this.xRot, this.yRot, this.zRot, this.xScale, this.yScale, this.zScale);
    }

    public PartPose getInitialPose() {
        return this.initialPose;
    }

    public void setInitialPose(PartPose pose) {
        this.initialPose = pose;
    }

    public void resetPose() {
        this.loadPose(this.initialPose);
    }

    public void loadPose(PartPose pose) {
        this.x = pose.x();
        this.y = pose.y();
        this.z = pose.z();
        this.xRot = pose.xRot();
        this.yRot = pose.yRot();
        this.zRot = pose.zRot();
        this.xScale = pose.xScale();
        this.yScale = pose.yScale();
        this.zScale = pose.zScale();
    }

    public boolean hasChild(String name) {
        return this.children.containsKey(name);
    }

    public ModelPart getChild(String name) {
        ModelPart child = this.children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /**
     * This part and all below it, depth-first.
     */
    public Stream<ModelPart> getAllParts() {
        return Stream.concat(Stream.of(this), this.children.values().stream().flatMap(ModelPart::getAllParts));
    }

    /**
     * Moves to the pivot (pixels to blocks), rotates Z, Y, X and scales.
     */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(this.x / 16F, this.y / 16F, this.z / 16F);
        if (this.xRot != 0F || this.yRot != 0F || this.zRot != 0F) {
            poseStack.mulPose(Axis.ZP.rotation(this.zRot).mul(Axis.YP.rotation(this.yRot)).mul(Axis.XP.rotation(this.xRot)));
        }
        if (this.xScale != 1F || this.yScale != 1F || this.zScale != 1F) {
            poseStack.scale(this.xScale, this.yScale, this.zScale);
        }
    }

    /**
     * The box around this part's own cubes, in pixels, or null without cubes.
     */
    @Override
    public AABB palladium$getBoundingBox() {
        return this.cubes.stream().map(c -> new AABB(c.minX, c.minY, c.minZ, c.maxX, c.maxY, c.maxZ))
                .reduce((a, b) -> new AABB(Math.min(a.minX, b.minX), Math.min(a.minY, b.minY), Math.min(a.minZ, b.minZ), Math.max(a.maxX, b.maxX), Math.max(a.maxY, b.maxY), Math.max(a.maxZ, b.maxZ))).orElse(null);
    }

    /**
     * Holds only the box bounds; the game's cube also builds textured faces from UV offsets, a
     * growth and a mirror flag.
     */
    public static class Cube {

        public final float minX, minY, minZ, maxX, maxY, maxZ;

        public Cube(float minX, float minY, float minZ, float width, float height, float depth) {
            this.minX = minX;
            this.minY = minY;
            this.minZ = minZ;
            this.maxX = minX + width;
            this.maxY = minY + height;
            this.maxZ = minZ + depth;
        }
    }
}
