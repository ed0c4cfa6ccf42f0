// Stand-in for the game's projectile: an entity with an owner that is shot in a direction.
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

import java.util.UUID;

public abstract class Projectile extends Entity {

    private @Nullable UUID ownerId;
    private @Nullable Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) {
        this.owner = owner;
        this.ownerId = owner != null ? owner.getUUID() : null;
    }

    public @Nullable Entity getOwner() {
        if (this.owner == null && this.ownerId != null && this.level() instanceof ServerLevel level) {
            this.owner = level.getEntity(this.ownerId);
        }
        return this.owner;
    }

    /**
     * Ignores inaccuracy, which the game uses to spread the direction at random, and sets no
     * facing rotation.
     */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        this.setDeltaMovement(new Vec3(x, y, z).normalize().scale(velocity));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        this.ownerId = input.getString("Owner").map(UUID::fromString).orElse(null);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (this.ownerId != null) {
            output.putString("Owner", this.ownerId.toString());
        }
    }

    /**
     * Always true here, while the game culls by distance.
     */
    public boolean shouldRender(double x, double y, double z) {
        return true;
    }
}
