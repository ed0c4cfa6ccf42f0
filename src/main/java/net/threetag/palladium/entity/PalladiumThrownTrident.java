package net.threetag.palladium.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.threetag.palladium.mixin.ThrownTridentAccessor;

import org.jspecify.annotations.NonNull;

/**
 * A thrown trident that keeps a synced copy of the item stack it was thrown with,
 * so the projectile can show that item.
 */
public class PalladiumThrownTrident extends ThrownTrident implements ItemSupplier {

    private static final EntityDataAccessor<ItemStack> DATA_ITEM_STACK = SynchedEntityData.defineId(PalladiumThrownTrident.class, EntityDataSerializers.ITEM_STACK);

    public PalladiumThrownTrident(EntityType<? extends PalladiumThrownTrident> entityType, Level level) {
        super(entityType, level);
    }

    public PalladiumThrownTrident(Level level, double x, double y, double z, ItemStack stack) {
        this(PalladiumEntityTypes.THROWN_TRIDENT.get(), level);
        this.setPos(x, y, z);
        this.setPickupItemStack(stack);
        // A copy is stored so later changes to the caller's stack do not change the displayed
        // item.
        this.entityData.set(DATA_ITEM_STACK, stack.copy());
        // This constructor goes through the type-and-level constructor, so loyalty and foil are
        // filled in here from the stack.
        this.entityData.set(ThrownTridentAccessor.palladium$getLoyaltyData(), ((ThrownTridentAccessor) this).palladium$getLoyaltyFromItem(stack));
        this.entityData.set(ThrownTridentAccessor.palladium$getFoilData(), stack.hasFoil());
        // Pickup is always allowed for tridents built from a stack.
        this.pickup = AbstractArrow.Pickup.ALLOWED;
    }

    public PalladiumThrownTrident(Level level, LivingEntity owner, ItemStack stack) {
        // The trident spawns 0.1 below the owner's eye height.
        this(level, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), stack);
        this.setOwner(owner);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // This stays empty for tridents made from the type-and-level constructor alone until a
        // save is loaded, so getItem returns an empty stack for them.
        builder.define(DATA_ITEM_STACK, ItemStack.EMPTY);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // The shown item is only synced, so a loaded trident takes it from its pickup stack.
        this.entityData.set(DATA_ITEM_STACK, this.getPickupItemStackOrigin().copy());
    }

    @Override
    public @NonNull ItemStack getItem() {
        return this.entityData.get(DATA_ITEM_STACK);
    }

}
