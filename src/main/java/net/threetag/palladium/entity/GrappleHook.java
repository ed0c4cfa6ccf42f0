/*
 * Runs a grappling hook that flies straight with no gravity until it hits something, then switches
 * its synced state to block mode or entity mode. While the hook is flying, each server tick runs
 * normal projectile movement and discards the hook once it is farther than range from the owner's
 * eyes. In block mode the owner is pulled toward the hook. In entity mode the hook follows the
 * target's center and the target is pulled toward the owner. Either pull ends through endGrapple,
 * on arrival, on timeout, or when the owner or target is gone.
 */
package net.threetag.palladium.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.util.PlayerUtil;

import org.jetbrains.annotations.Nullable;

/**
 * A thrown projectile that shoots outward and latches onto an entity or block. When attached to a block
 * it reels its owner toward it; when attached to an entity it pulls that entity toward the owner.
 */
public class GrappleHook extends ThrowableProjectile {

    /**
     * Only the server changes these states, through setState, and the synced value tells clients
     * which mode is active.
     */
    public static final byte STATE_FLYING = 0;
    public static final byte STATE_BLOCK = 1;
    public static final byte STATE_ENTITY = 2;

    /**
     * Once the mover is within this many blocks of its goal, pullTowards stops and reports
     * arrival.
     */
    private static final double ARRIVAL_DISTANCE = 1.5;

    /**
     * These values are synced so clients can draw the beam and know the state and target;
     * TARGET_ID stays -1 until an entity is hooked.
     */
    private static final EntityDataAccessor<String> BEAM_RENDERER_ID = SynchedEntityData.defineId(GrappleHook.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Byte> STATE = SynchedEntityData.defineId(GrappleHook.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Integer> TARGET_ID = SynchedEntityData.defineId(GrappleHook.class, EntityDataSerializers.INT);

    /**
     * Only the full constructor sets these fields; they are not synced and not saved.
     */
    private double range;
    private double pullSpeed;
    private boolean attachToEntity;
    private boolean attachToBlock;
    /**
     * Counts pull ticks for pullTimedOut and is never reset, because the hook attaches only once.
     */
    private int pullTicks = 0;
    @Nullable
    private Identifier detachedSound;

    public GrappleHook(EntityType<? extends ThrowableProjectile> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * shoot with zero inaccuracy sends the hook exactly along direction at flightSpeed; snapTo
     * comes first so the launch starts at the owner's eyes.
     */
    public GrappleHook(LivingEntity owner, Vec3 direction, double range, double flightSpeed, double pullSpeed, boolean attachToEntity, boolean attachToBlock, Identifier beamRendererId, @Nullable Identifier detachedSound) {
        super(PalladiumEntityTypes.GRAPPLE_HOOK.get(), owner.level());
        this.setOwner(owner);
        this.snapTo(owner.getEyePosition());
        this.shoot(direction.x, direction.y, direction.z, (float) flightSpeed, 0F);
        this.entityData.set(BEAM_RENDERER_ID, beamRendererId.toString());
        this.range = range;
        this.pullSpeed = pullSpeed;
        this.attachToEntity = attachToEntity;
        this.attachToBlock = attachToBlock;
        this.detachedSound = detachedSound;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(BEAM_RENDERER_ID, "");
        builder.define(STATE, STATE_FLYING);
        builder.define(TARGET_ID, -1);
    }

    @Override
    protected double getDefaultGravity() {
        // Zero gravity keeps the flight straight, so only the range check limits it.
        return 0.0D;
    }

    @Override
    public void tick() {
        // All decisions are made on the server, while clients only run the base tick below.
        if (!level().isClientSide()) {
            if (!(this.getOwner() instanceof LivingEntity owner) || !owner.isAlive()) {
                this.endGrapple();
                return;
            }

            // In both pull modes the base tick is skipped, so an attached hook neither moves on
            // its own nor collides again.
            switch (this.getState()) {
                case STATE_ENTITY -> this.tickEntityPull(owner);
                case STATE_BLOCK -> this.tickBlockPull(owner);
                default -> {
                    super.tick();
                    // With range 30, a hook 30.5 blocks from the owner's eyes is discarded; the
                    // return also skips the second super.tick.
                    if (owner.getEyePosition().distanceTo(this.position()) > this.range) {
                        this.discard();
                    }
                    return;
                }
            }
        }
        super.tick();
    }

    private void tickEntityPull(LivingEntity owner) {
        // The target is looked up by its synced id each tick, and the grapple ends if that target
        // is missing or dead.
        if (this.level().getEntity(this.entityData.get(TARGET_ID)) instanceof LivingEntity target && target.isAlive()) {
            this.snapTo(target.getBoundingBox().getCenter());
            this.setDeltaMovement(Vec3.ZERO);
            // Knockback resistance scales the speed, so pullSpeed 1.0 with resistance 0.6 gives
            // 0.4, and full resistance gives 0, which ends the pull at once.
            double speed = this.pullSpeed * (1 - Mth.clamp(target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0, 1));
            // Because of short-circuiting, the timeout counter only advances on ticks where the
            // target has not arrived.
            if (speed <= 0 || this.pullTowards(target, owner.position(), speed) || this.pullTimedOut()) {
                this.endGrapple();
            }
        } else {
            this.endGrapple();
        }
    }

    private void tickBlockPull(LivingEntity owner) {
        this.setDeltaMovement(Vec3.ZERO);
        if (this.pullTowards(owner, this.position(), this.pullSpeed) || this.pullTimedOut()) {
            this.endGrapple();
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // After the hook attaches, later hits are ignored.
        if (this.getState() != STATE_FLYING) {
            return;
        }
        // If the hit is rejected, the hook keeps flying with its state unchanged.
        if (!this.attachToEntity || !(result.getEntity() instanceof LivingEntity target) || target == this.getOwner()) {
            return;
        }
        this.snapTo(target.getBoundingBox().getCenter());
        this.setDeltaMovement(Vec3.ZERO);
        // Position is fixed on both sides, but the target and state are set only by the server and
        // reach clients through sync.
        if (!this.level().isClientSide()) {
            this.entityData.set(TARGET_ID, target.getId());
            this.setState(STATE_ENTITY);
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        if (this.getState() != STATE_FLYING) {
            return;
        }
        if (this.attachToBlock) {
            this.snapTo(result.getLocation());
            this.setDeltaMovement(Vec3.ZERO);
            if (!this.level().isClientSide()) {
                this.setState(STATE_BLOCK);
            }
        } else if (!this.level().isClientSide()) {
            this.discard();
        }
    }

    /**
     * Replaces the mover's velocity with one of length speed toward the goal: from (0,0,0) to
     * (6,8,0), dist 10 and speed 2 give (1.2,1.6,0). hurtMarked makes the server send that
     * velocity, and clearing fallDistance keeps the pull from adding to fall damage.
     */
    private boolean pullTowards(LivingEntity mover, Vec3 target, double speed) {
        Vec3 dir = target.subtract(mover.position());
        double dist = dir.length();
        if (dist <= ARRIVAL_DISTANCE) {
            return true;
        }
        mover.setDeltaMovement(dir.scale(speed / dist));
        mover.hurtMarked = true;
        mover.fallDistance = 0;
        return false;
    }

    private boolean pullTimedOut() {
        // The limit is range/pullSpeed + 40 ticks, so range 30 and pullSpeed 1.5 time out on the
        // 61st counted tick; the 0.001 floor avoids dividing by zero.
        return ++this.pullTicks > (this.range / Math.max(this.pullSpeed, 0.001)) + 40;
    }

    public byte getState() {
        return this.entityData.get(STATE);
    }

    private void setState(byte state) {
        this.entityData.set(STATE, state);
    }

    public boolean isAttached() {
        return this.getState() != STATE_FLYING;
    }

    public void endGrapple() {
        // The detach sound plays only if the hook had attached and a sound was given, and only on
        // the server; the hook is discarded either way.
        if (this.isAttached() && this.detachedSound != null && !this.level().isClientSide()) {
            PlayerUtil.playSoundToAll(this.level(), this.getX(), this.getEyeY(), this.getZ(), 100D, this.detachedSound, this.getSoundSource(), 1F, 1F);
        }
        this.discard();
    }

    @Nullable
    public LivingEntity getOwnerLiving() {
        return this.getOwner() instanceof LivingEntity living ? living : null;
    }

    @Nullable
    public Identifier getBeamRendererId() {
        String id = this.entityData.get(BEAM_RENDERER_ID);
        // The empty default from defineSynchedData maps to null.
        return id.isEmpty() ? null : Identifier.parse(id);
    }

    @Override
    public boolean shouldRender(double x, double y, double z) {
        // Rendering is kept regardless of camera distance so the beam stays visible.
        return true;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // Only the base projectile data is read and written here; the hook's own fields and pull
        // count are not stored.
        super.readAdditionalSaveData(input);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
    }
}
