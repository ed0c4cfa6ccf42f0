// Stand-in for the game's axis-aligned bounding box.
package net.minecraft.world.phys;

import java.util.Optional;

public class AABB {

    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public AABB inflate(double amount) {
        return new AABB(this.minX - amount, this.minY - amount, this.minZ - amount, this.maxX + amount, this.maxY + amount, this.maxZ + amount);
    }

    public AABB expandTowards(Vec3 vec) {
        return new AABB(this.minX + Math.min(0, vec.x), this.minY + Math.min(0, vec.y), this.minZ + Math.min(0, vec.z),
                this.maxX + Math.max(0, vec.x), this.maxY + Math.max(0, vec.y), this.maxZ + Math.max(0, vec.z));
    }

    public boolean intersects(AABB other) {
        return this.minX < other.maxX && this.maxX > other.minX && this.minY < other.maxY && this.maxY > other.minY && this.minZ < other.maxZ && this.maxZ > other.minZ;
    }

    public double getXsize() {
        return this.maxX - this.minX;
    }

    public double getYsize() {
        return this.maxY - this.minY;
    }

    public double getZsize() {
        return this.maxZ - this.minZ;
    }

    public Vec3 getCenter() {
        return new Vec3((this.minX + this.maxX) / 2, (this.minY + this.maxY) / 2, (this.minZ + this.maxZ) / 2);
    }

    /**
     * Where the line from start to end first enters this box, if it does.
     */
    public Optional<Vec3> clip(Vec3 start, Vec3 end) {
        // A start inside the box gives tMin 0 and so returns the start itself (box 0..1 on each
        // axis, line from (0.5, 0.5, 0.5) to (2, 0.5, 0.5) gives (0.5, 0.5, 0.5)), unlike the
        // game, which returns empty when no face is crossed after the start.
        double tMin = 0, tMax = 1;
        double[] s = {start.x, start.y, start.z};
        double[] d = {end.x - start.x, end.y - start.y, end.z - start.z};
        double[] min = {this.minX, this.minY, this.minZ};
        double[] max = {this.maxX, this.maxY, this.maxZ};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-9) {
                if (s[i] < min[i] || s[i] > max[i]) {
                    return Optional.empty();
                }
            } else {
                double t1 = (min[i] - s[i]) / d[i], t2 = (max[i] - s[i]) / d[i];
                tMin = Math.max(tMin, Math.min(t1, t2));
                tMax = Math.min(tMax, Math.max(t1, t2));
                if (tMin > tMax) {
                    return Optional.empty();
                }
            }
        }
        return Optional.of(start.add(d[0] * tMin, d[1] * tMin, d[2] * tMin));
    }
}
