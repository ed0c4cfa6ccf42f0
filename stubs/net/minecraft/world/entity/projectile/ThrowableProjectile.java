// Stand-in for the game's thrown projectile: each tick it hits the first entity or block in its way, then moves
// by its motion and falls by its gravity.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public abstract class ThrowableProjectile extends Projectile {

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected double getDefaultGravity() {
        return 0.03;
    }

    @Override
    public void tick() {
        super.tick();
        var start = this.position();
        var end = start.add(this.getDeltaMovement());
        var entityHit = ProjectileUtil.getEntityHitResult(this, start, end, this.getBoundingBox().expandTowards(this.getDeltaMovement()).inflate(1.0),
                entity -> entity.isAlive() && entity != this.getOwner(), start.distanceToSqr(end));
        var blockHit = this.level().clip(start, end);
        if (entityHit != null && (blockHit == null || start.distanceToSqr(entityHit.getLocation()) < start.distanceToSqr(blockHit.getLocation()))) {
            this.onHitEntity(entityHit);
        } else if (blockHit != null) {
            this.onHitBlock(blockHit);
        }
        // moves on by its (possibly changed) motion, unless the hit removed it
        if (!this.isRemoved()) {
            this.snapTo(this.position().add(this.getDeltaMovement()));
            this.setDeltaMovement(this.getDeltaMovement().add(0, -this.getDefaultGravity(), 0));
        }
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    protected void onHitBlock(BlockHitResult result) {
    }
}
