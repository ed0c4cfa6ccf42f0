/*
 * Configures a mace item whose smash-attack tuning is read from data by MACE_CODEC and stored in
 * final fields. The static helpers take a mace that may be null, usually looked up with of() from
 * an entity's weapon item, and return either that mace's setting or a caller-supplied or built-in
 * fallback. So callers can use the same code path whether or not a PalladiumMaceItem is held. The
 * density and wind-burst levels act only as "greater than zero" switches, and the density level is
 * also used as a per-block damage factor.
 */
package net.threetag.palladium.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.Weapon;

import org.jetbrains.annotations.Nullable;

public class PalladiumMaceItem extends MaceItem {
    /**
     * Every field is optional, so an empty object gives thresholds 1.5 and 5.0, multipliers 1.0,
     * radius 3.5, heavy knockback 2.0, fall reset on, fall-flying smash off and both levels 0.
     * apply() passes the fields to the constructor by position, so the group order must match the
     * constructor's parameter order, with the properties last.
     */
    public static final MapCodec<PalladiumMaceItem> MACE_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.FLOAT.optionalFieldOf("smash_fall_threshold", 1.5F).forGetter(PalladiumMaceItem::smashFallThreshold),
            Codec.FLOAT.optionalFieldOf("heavy_smash_threshold", 5.0F).forGetter(PalladiumMaceItem::heavySmashThreshold),
            Codec.FLOAT.optionalFieldOf("smash_damage_multiplier", 1.0F).forGetter(PalladiumMaceItem::smashDamageMultiplier),
            Codec.FLOAT.optionalFieldOf("smash_knockback_radius", 3.5F).forGetter(PalladiumMaceItem::smashKnockbackRadius),
            Codec.FLOAT.optionalFieldOf("smash_knockback_multiplier", 1.0F).forGetter(PalladiumMaceItem::smashKnockbackMultiplier),
            Codec.FLOAT.optionalFieldOf("heavy_knockback_amount", 2.0F).forGetter(PalladiumMaceItem::heavyKnockbackAmount),
            Codec.BOOL.optionalFieldOf("reset_fall_distance", true).forGetter(PalladiumMaceItem::resetFallDistance),
            Codec.BOOL.optionalFieldOf("allow_smash_while_fall_flying", false).forGetter(PalladiumMaceItem::allowSmashWhileFallFlying),
            Codec.INT.optionalFieldOf("density_level", 0).forGetter(PalladiumMaceItem::densityLevel),
            Codec.INT.optionalFieldOf("wind_burst_level", 0).forGetter(PalladiumMaceItem::windBurstLevel),
            ItemTypes.lazyPropertiesCodec()
    ).apply(instance, PalladiumMaceItem::new));

    private final float smashFallThreshold;
    private final float heavySmashThreshold;
    private final float smashDamageMultiplier;
    private final float smashKnockbackRadius;
    private final float smashKnockbackMultiplier;
    private final float heavyKnockbackAmount;
    private final boolean resetFallDistance;
    private final boolean allowSmashWhileFallFlying;
    private final int densityLevel;
    private final int windBurstLevel;

    public PalladiumMaceItem(float smashFallThreshold, float heavySmashThreshold, float smashDamageMultiplier,
                             float smashKnockbackRadius, float smashKnockbackMultiplier, float heavyKnockbackAmount,
                             boolean resetFallDistance, boolean allowSmashWhileFallFlying,
                             int densityLevel, int windBurstLevel, Properties properties) {
        // The supplied properties go through ItemTypes.withDefaults with a lambda carrying
        // mace-like settings: epic rarity, 500 durability, the vanilla mace attributes and tool
        // component, enchantability 15 and a Weapon component of 1.
        super(ItemTypes.withDefaults(properties, p -> p.rarity(Rarity.EPIC).durability(500)
                .attributes(MaceItem.createAttributes())
                .component(DataComponents.TOOL, MaceItem.createToolProperties())
                .enchantable(15)
                .component(DataComponents.WEAPON, new Weapon(1))));
        this.smashFallThreshold = smashFallThreshold;
        this.heavySmashThreshold = heavySmashThreshold;
        this.smashDamageMultiplier = smashDamageMultiplier;
        this.smashKnockbackRadius = smashKnockbackRadius;
        this.smashKnockbackMultiplier = smashKnockbackMultiplier;
        this.heavyKnockbackAmount = heavyKnockbackAmount;
        this.resetFallDistance = resetFallDistance;
        this.allowSmashWhileFallFlying = allowSmashWhileFallFlying;
        this.densityLevel = densityLevel;
        this.windBurstLevel = windBurstLevel;
    }

    public float smashFallThreshold() {
        return this.smashFallThreshold;
    }

    public float heavySmashThreshold() {
        return this.heavySmashThreshold;
    }

    public float smashDamageMultiplier() {
        return this.smashDamageMultiplier;
    }

    public float smashKnockbackRadius() {
        return this.smashKnockbackRadius;
    }

    public float smashKnockbackMultiplier() {
        return this.smashKnockbackMultiplier;
    }

    public float heavyKnockbackAmount() {
        return this.heavyKnockbackAmount;
    }

    public boolean resetFallDistance() {
        return this.resetFallDistance;
    }

    public boolean allowSmashWhileFallFlying() {
        return this.allowSmashWhileFallFlying;
    }

    public int densityLevel() {
        return this.densityLevel;
    }

    public int windBurstLevel() {
        return this.windBurstLevel;
    }

    // ----- query helpers -----

    @Nullable
    public static PalladiumMaceItem of(@Nullable Entity entity) {
        // Anything that is not a LivingEntity, including null, gives null; living entities are
        // handled by the overload below.
        return entity instanceof LivingEntity living ? of(living) : null;
    }

    @Nullable
    public static PalladiumMaceItem of(@Nullable LivingEntity entity) {
        // Only the stack returned by getWeaponItem is checked, so a mace held elsewhere gives
        // null.
        return entity != null && entity.getWeaponItem().getItem() instanceof PalladiumMaceItem mace ? mace : null;
    }

    // override value accessors – each returns the fallback when mace is null

    public static double smashThreshold(@Nullable PalladiumMaceItem mace, double fallback) {
        // The float setting is widened to double to match the fallback's type.
        return mace == null ? fallback : mace.smashFallThreshold;
    }

    public static double heavyThreshold(@Nullable PalladiumMaceItem mace, double fallback) {
        return mace == null ? fallback : mace.heavySmashThreshold;
    }

    public static float damageMultiplier(@Nullable PalladiumMaceItem mace) {
        return mace == null ? 1.0F : mace.smashDamageMultiplier;
    }

    public static float densityBonus(@Nullable PalladiumMaceItem mace, DamageSource source) {
        // Gives 0 when there is no mace, the density level is zero or negative, or the damage has
        // no living source entity. For example, a fall distance of 4.0 with level 2 gives a bonus
        // of 8.0.
        if (mace == null || mace.densityLevel <= 0) return 0F;
        if (!(source.getEntity() instanceof LivingEntity attacker)) return 0F;
        return (float) (attacker.fallDistance * mace.densityLevel);
    }

    /**
     * Whether this mace supplies its own density bonus via {@link #densityBonus}.
     */
    public static boolean overridesDensity(@Nullable PalladiumMaceItem mace) {
        // Uses the same condition as the first early return in densityBonus, so this is true
        // exactly when that method can give a non-zero value.
        return mace != null && mace.densityLevel > 0;
    }

    public static boolean overridesWindBurst(@Nullable ItemStack stack) {
        // Takes a stack rather than a mace. A null stack, or an item that is not a
        // PalladiumMaceItem, gives false.
        return stack != null && stack.getItem() instanceof PalladiumMaceItem mace && mace.windBurstLevel > 0;
    }

    public static double knockbackRadius(@Nullable PalladiumMaceItem mace, double fallback) {
        return mace == null ? fallback : mace.smashKnockbackRadius;
    }

    public static double knockbackFactor(@Nullable PalladiumMaceItem mace, double fallback) {
        // Scales the fallback instead of replacing it. For example, a fallback of 0.7 with a
        // multiplier of 2.0 gives 1.4. With no mace the fallback is returned as is, the same as a
        // multiplier of 1.0.
        return mace == null ? fallback : fallback * mace.smashKnockbackMultiplier;
    }

    public static int heavyKnockbackFactor(@Nullable PalladiumMaceItem mace, int fallback) {
        // Rounds to the nearest int and clamps negatives to 0. For example, 2.6 becomes 3 and -1.2
        // rounds to -1, then clamps to 0.
        return mace == null ? fallback : Math.max(0, Math.round(mace.heavyKnockbackAmount));
    }

    public static boolean resetFallDistanceEnabled(@Nullable PalladiumMaceItem mace) {
        // With no mace this gives true, while allowFallFlyingSmash below gives false. Each matches
        // the default of its codec field.
        return mace == null || mace.resetFallDistance;
    }

    public static boolean allowFallFlyingSmash(@Nullable PalladiumMaceItem mace) {
        return mace != null && mace.allowSmashWhileFallFlying;
    }
}
