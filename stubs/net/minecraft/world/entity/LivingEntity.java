// Stand-in for the game's living entity: health, equipment, head rotation, knockback and damage.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.threetag.palladium.entity.PalladiumDimensions;
import net.threetag.palladium.entity.sizechange.EntitySizeChangeHandler;
import net.threetag.palladium.power.ability.BreathAbility;
import org.jetbrains.annotations.Nullable;

import java.util.EnumMap;
import java.util.Map;

public abstract class LivingEntity extends Entity {

    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    public int attackStrengthTicker;
    private final AttributeMap attributes;
    private float health;
    private final Map<MobEffect, MobEffectInstance> effects = new java.util.LinkedHashMap<>();
    private float yHeadRot;
    /**
     * Fixed here; the game's swing length also changes with haste and mining fatigue effects.
     */
    public static final int SWING_DURATION = 6;
    public boolean swinging;
    public int swingTime;
    public float walkAnimationPos;
    public float walkAnimationSpeed;
    public boolean fallFlying;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = this.getMaxHealth();
    }

    /**
     * There is no scale attribute here.
     */
    public float getScale() {
        return 1F;
    }

    /**
     * Each tick the entity breathes: it regains air when it can breathe, else loses it.
     */
    @Override
    public void tick() {
        super.tick();
        // moves by its motion (no physics)
        this.snapTo(this.position().add(this.getDeltaMovement()));
        this.attackStrengthTicker++;
        if (this.swinging && ++this.swingTime >= SWING_DURATION) {
            this.swinging = false;
        }
        this.swingTime = this.swinging ? this.swingTime : 0;
        // the limbs swing with the horizontal speed
        var motion = this.getDeltaMovement();
        float speed = (float) Math.min(Math.sqrt(motion.x * motion.x + motion.z * motion.z) * 4.0, 1.0);
        this.walkAnimationSpeed += (speed - this.walkAnimationSpeed) * 0.4F;
        this.walkAnimationPos += this.walkAnimationSpeed;
        this.effects.values().removeIf(effect -> !effect.tick());
        this.collectEquipmentChanges();
        var breathe = NeoForge.EVENT_BUS.post(new LivingBreatheEvent(this, !this.isUnderWater(), 1, 4));
        if (breathe.canBreathe()) {
            this.setAirSupply(Math.min(this.getAirSupply() + breathe.getRefillAirAmount(), this.getMaxAirSupply()));
        } else {
            // Air only drops here, with no floor, while the game's entity takes drowning damage
            // once its air runs out.
            this.setAirSupply(this.getAirSupply() - breathe.getConsumeAirAmount());
        }
    }

    /**
     * Equipment that changed since the last tick swaps its attribute modifiers on the entity.
     */
    private void collectEquipmentChanges() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            var last = this.lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            var current = this.getItemBySlot(slot);
            // NeoForge posts an equipment change event for each changed slot; none is posted here.
            if (!ItemStack.matches(last, current)) {
                last.forEachModifier(slot, (attribute, modifier) -> {
                    var instance = this.getAttribute(attribute);
                    if (instance != null) {
                        instance.removeModifier(modifier.id());
                    }
                });
                current.forEachModifier(slot, (attribute, modifier) -> {
                    var instance = this.getAttribute(attribute);
                    if (instance != null && !instance.hasModifier(modifier.id())) {
                        instance.addTransientModifier(modifier);
                    }
                });
                this.lastEquipment.put(slot, current.copy());
            }
        }
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return PalladiumDimensions.getDefaultDimensions(this, pose, this.getDefaultDimensions(pose)); // mod hook
    }

    @Override
    public int getMaxAirSupply() {
        return BreathAbility.getMaxAirSupply(this, super.getMaxAirSupply()); // mod hook
    }

    public void addEffect(MobEffectInstance effect) {
        // Replaces any instance of the same effect, while the game's addEffect merges with it and
        // posts events.
        this.effects.put(effect.getEffect().value(), effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return this.effects.containsKey(effect.value());
    }

    public @Nullable MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return this.effects.get(effect.value());
    }

    public AttributeMap getAttributes() {
        return this.attributes;
    }

    public @Nullable AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return this.attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return this.attributes.getValue(attribute);
    }

    public float getSpeed() {
        return (float) this.getAttributeValue(Attributes.MOVEMENT_SPEED) * EntitySizeChangeHandler.get(this).getSpeedMultiplier(); // mod hook
    }

    public float getJumpPower() {
        return (float) this.getAttributeValue(Attributes.JUMP_STRENGTH) * EntitySizeChangeHandler.get(this).getJumpMultiplier(); // mod hook
    }

    public double getGravity() {
        return this.getAttributeValue(Attributes.GRAVITY) * EntitySizeChangeHandler.get(this).getGravityMultiplier(); // mod hook
    }

    public float maxUpStep() {
        return (float) this.getAttributeValue(Attributes.STEP_HEIGHT) * EntitySizeChangeHandler.get(this).getStepHeightMultiplier(); // mod hook
    }

    public float getMaxHealth() {
        // Falls back to 20 here; the game's reads the attribute, which throws when it is missing.
        return this.attributes.hasAttribute(Attributes.MAX_HEALTH) ? (float) this.getAttributeValue(Attributes.MAX_HEALTH) : 20F;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return this.equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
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

    /**
     * Starts a swing of the arm, or starts it over once it is halfway.
     */
    public void swing(InteractionHand hand) {
        if (!this.swinging || this.swingTime >= SWING_DURATION / 2) {
            this.swingTime = -1;
            this.swinging = true;
        }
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
        // Only kept at zero or above; the game's also caps health at the maximum.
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
        if (!this.isAlive()) {
            return false;
        }
        var event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled() || event.getAmount() <= 0F) {
            return false;
        }
        // Takes the event's amount straight off health, with none of the game's armor,
        // invulnerability time or death handling.
        this.setHealth(this.health - event.getAmount());
        return true;
    }

    /**
     * The entity touches the ground: it takes fall damage for the distance fallen beyond 3 blocks, counted from
     * the last impulse's position instead when fall damage from that impulse is ignored.
     */
    public void land() {
        double distance = this.ignoreFallDamageFromCurrentImpulse && this.currentImpulseImpactPos != null
                ? Math.min(this.fallDistance, Math.max(0, this.currentImpulseImpactPos.y - this.getY())) : this.fallDistance;
        this.setOnGround(true);
        this.resetFallDistance();
        this.setIgnoreFallDamageFromCurrentImpulse(false, null);
        // The 3 blocks are fixed here; the game's uses the safe fall distance and fall damage
        // multiplier attributes.
        if (distance > 3 && this.level() instanceof ServerLevel level) {
            this.hurtServer(level, new DamageSource(DamageTypes.FALL, null, null), (float) Math.ceil(distance - 3));
        }
    }

    /**
     * Pushes the entity away from the given direction (the offset from the entity to the one pushing it).
     */
    public void knockback(double strength, double x, double z) {
        // NeoForge's knockback first posts an event that can change or cancel it; none is posted
        // here.
        if (this.attributes.hasAttribute(Attributes.KNOCKBACK_RESISTANCE)) {
            strength *= 1 - this.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        }
        if (strength <= 0) {
            return;
        }
        var motion = this.getDeltaMovement();
        var push = new net.minecraft.world.phys.Vec3(x, 0, z).normalize().scale(strength);
        this.setDeltaMovement(motion.x / 2 - push.x, this.onGround() ? Math.min(0.4, motion.y / 2 + strength) : motion.y, motion.z / 2 - push.z);
    }
}
