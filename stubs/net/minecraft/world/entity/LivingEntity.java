// Stand-in for the game's living entity: health, equipment, head rotation, knockback and damage.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.EnumMap;
import java.util.Map;

public abstract class LivingEntity extends Entity {

    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health = 20F;
    private float yHeadRot;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return this.equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemBySlot(EquipmentSlot slot, ItemStack stack) {
        this.equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return this.getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return this.getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getWeaponItem() {
        return this.getMainHandItem();
    }

    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    public float getYHeadRot() {
        return this.yHeadRot;
    }

    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public float getHealth() {
        return this.health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0F, health);
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && this.health > 0F;
    }

    /**
     * Deals damage on the server.
     *
     * @return whether the entity was hurt
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!this.isAlive() || amount <= 0F) {
            return false;
        }
        this.setHealth(this.health - amount);
        return true;
    }

    /**
     * Pushes the entity away from the given direction (the offset from the entity to the one pushing it).
     */
    public void knockback(double strength, double x, double z) {
        if (strength <= 0) {
            return;
        }
        var motion = this.getDeltaMovement();
        var push = new net.minecraft.world.phys.Vec3(x, 0, z).normalize().scale(strength);
        this.setDeltaMovement(motion.x / 2 - push.x, this.onGround() ? Math.min(0.4, motion.y / 2 + strength) : motion.y, motion.z / 2 - push.z);
    }
}
