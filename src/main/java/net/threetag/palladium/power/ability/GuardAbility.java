/*
 * Implements a guard ability that lets an entity block hits while enabled. It keeps the running
 * absorbed damage and a break lockout counter as data components on each ability instance.
 * canBlock decides from the damage type and the horizontal direction of the source whether a hit
 * can be blocked. absorb adds to the counter and, once the threshold is reached, resets it, arms
 * the lockout and sets a justBroke flag in the instance state. The server-side tick then plays the
 * break effects, counts the lockout down and recovers absorbed damage while the guard is disabled.
 */
package net.threetag.palladium.power.ability;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.component.PalladiumDataComponents;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.power.energybar.EnergyBarUsage;
import net.threetag.palladium.util.PalladiumCodecs;
import net.threetag.palladium.util.PalladiumHolderSet;

public class GuardAbility extends Ability {

    /**
     * Vanilla shield sound ids, used as codec defaults and in the documentation example.
     */
    public static final Identifier DEFAULT_BLOCK_SOUND = SoundEvents.SHIELD_BLOCK.key().identifier();
    public static final Identifier DEFAULT_BREAK_SOUND = SoundEvents.SHIELD_BREAK.key().identifier();

    /**
     * The field order here must match the constructor's parameter order for GuardAbility::new. A
     * break_lockout of 0 means no lockout. Without a recovery_rate, absorbed damage is reset in
     * lastTick. Without bypassed_by, isBypassedBy falls back to the shield-bypass tag.
     */
    public static final MapCodec<GuardAbility> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.FLOAT.fieldOf("guard_threshold").forGetter(ability -> ability.guardThreshold),
            Codec.FLOAT.fieldOf("break_damage").forGetter(ability -> ability.breakDamage),
            PalladiumCodecs.TIME.optionalFieldOf("break_lockout", 0).forGetter(ability -> ability.breakLockout),
            Codec.FLOAT.optionalFieldOf("recovery_rate").forGetter(ability -> ability.recoveryRate),
            Codec.FLOAT.optionalFieldOf("block_angle", 180F).forGetter(ability -> ability.blockAngle),
            PalladiumHolderSet.codec(Registries.DAMAGE_TYPE).optionalFieldOf("bypassed_by").forGetter(ability -> ability.bypassedBy),
            Codec.BOOL.optionalFieldOf("disable_attacking", true).forGetter(ability -> ability.disableAttacking),
            Codec.FLOAT.optionalFieldOf("knockback_strength", 0.5F).forGetter(ability -> ability.knockbackStrength),
            Identifier.CODEC.optionalFieldOf("block_sound", DEFAULT_BLOCK_SOUND).forGetter(ability -> ability.blockSound),
            Identifier.CODEC.optionalFieldOf("break_sound", DEFAULT_BREAK_SOUND).forGetter(ability -> ability.breakSound),
            propertiesCodec(), stateCodec(), energyBarUsagesCodec()
    ).apply(instance, GuardAbility::new));

    /**
     * Cumulative damage at which absorb reports a break. The comparison is >=, so a threshold of 0
     * breaks on the first non-negative hit.
     */
    private final float guardThreshold;
    private final float breakDamage;
    /**
     * Ticks of lockout written on a break. tick lowers the value by one per server tick.
     */
    private final int breakLockout;
    /**
     * Absorbed damage recovered per second while disabled. tick applies a twentieth of it per
     * tick.
     */
    private final Optional<Float> recoveryRate;
    /**
     * Full width of the blocking arc in degrees. Half of it is allowed on each side of the look
     * direction.
     */
    private final float blockAngle;
    private final Optional<PalladiumHolderSet<DamageType>> bypassedBy;
    private final boolean disableAttacking;
    private final float knockbackStrength;
    private final Identifier blockSound;
    private final Identifier breakSound;

    public GuardAbility(float guardThreshold, float breakDamage, int breakLockout, Optional<Float> recoveryRate, float blockAngle, Optional<PalladiumHolderSet<DamageType>> bypassedBy, boolean disableAttacking, float knockbackStrength, Identifier blockSound, Identifier breakSound, AbilityProperties properties, AbilityStateManager stateManager, List<EnergyBarUsage> energyBarUsages) {
        super(properties, stateManager, energyBarUsages);
        this.guardThreshold = guardThreshold;
        this.breakDamage = breakDamage;
        this.breakLockout = breakLockout;
        this.recoveryRate = recoveryRate;
        this.blockAngle = blockAngle;
        this.bypassedBy = bypassedBy;
        this.disableAttacking = disableAttacking;
        this.knockbackStrength = knockbackStrength;
        this.blockSound = blockSound;
        this.breakSound = breakSound;
    }

    /**
     * @return {@code true} if the ability is currently locked out from blocking after a break.
     */
    public static boolean isLockedFromBreak(AbilityInstance<?> instance) {
        // The lockout component stays above zero from a break until tick counts it down to 0.
        return instance.getOrDefault(PalladiumDataComponents.Abilities.GUARD_BREAK_LOCKOUT.get(), 0) > 0;
    }

    /**
     * @return {@code true} if any enabled guard ability on the entity is currently preventing
     * the entity from attacking and other item/block/entity interactions.
     */
    public static boolean isBlockingActions(LivingEntity entity) {
        // Returns as soon as any enabled guard instance has disableAttacking set. With no enabled
        // guard instances the result is false.
        for (AbilityInstance<GuardAbility> instance : AbilityUtil.getEnabledInstances(entity, AbilitySerializers.GUARD.get())) {
            if (instance.getAbility().disableAttacking) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return Whether the given entity is currently able to block the given damage source
     * with the given guard instance, based on {@link #bypassedBy} and the {@link #blockAngle}.
     */
    public static boolean canBlock(AbilityInstance<GuardAbility> instance, LivingEntity entity, DamageSource source) {
        GuardAbility ability = instance.getAbility();

        // The bypass check comes before the angle check, so bypassing damage types get through
        // even a 360-degree guard.
        if (ability.isBypassedBy(source)) {
            return false;
        }

        float blockAngle = ability.blockAngle;

        // A full circle skips all direction math, so sources without a position can also be
        // blocked.
        if (blockAngle >= 360F) {
            return true;
        }

        Vec3 sourcePos = source.getSourcePosition();

        // With a narrower arc, a source that has no position cannot be placed in it, so the hit is
        // not blocked.
        if (sourcePos == null) {
            return false;
        }

        // Only the horizontal offset is used, so a source directly above or below counts by its
        // x/z position alone.
        Vec3 toSource = new Vec3(sourcePos.x - entity.getX(), 0D, sourcePos.z - entity.getZ());

        // Below 1.0E-4 squared length, the source is within 0.01 blocks horizontally and its
        // direction cannot be normalized meaningfully, so the hit is treated as blocked.
        if (toSource.lengthSqr() < 1.0E-4D) {
            return true;
        }

        toSource = toSource.normalize();
        Vec3 look = entity.getLookAngle();
        Vec3 flatLook = new Vec3(look.x, 0D, look.z).normalize();
        // The clamp keeps rounding from pushing the dot product outside [-1, 1], where acos would
        // give NaN. For example, with the default 180-degree arc, a source 60 degrees off the look
        // direction gives 60 <= 90 and is blocked. A source at 100 degrees is not blocked.
        double angleBetween = Math.toDegrees(Math.acos(Mth.clamp(flatLook.dot(toSource), -1D, 1D)));

        return angleBetween <= blockAngle / 2F;
    }

    private boolean isBypassedBy(DamageSource source) {
        // A configured set replaces the shield-bypass tag entirely rather than adding to it.
        return this.bypassedBy.map(types -> types.contains(source.typeHolder())).orElseGet(() -> source.is(DamageTypeTags.BYPASSES_SHIELD));
    }

    /**
     * Adds the given amount to the absorbed damage counter and returns {@code true} if
     * this amount has crossed the guard threshold (i.e. the guard has just broken).
     */
    public static boolean absorb(AbilityInstance<GuardAbility> instance, float amount) {
        GuardAbility ability = instance.getAbility();
        // For example, with a threshold of 20, an existing 15 and a hit of 6, the sum is 21. That
        // is >= 20, so the guard breaks.
        float absorbed = instance.getOrDefault(PalladiumDataComponents.Abilities.GUARD_DAMAGE_ABSORBED.get(), 0F) + amount;

        if (absorbed >= ability.guardThreshold) {
            // The counter restarts at zero on a break, and any damage beyond the threshold is not
            // carried over.
            instance.set(PalladiumDataComponents.Abilities.GUARD_DAMAGE_ABSORBED.get(), 0F);
            // Only a flag is set here. The break damage, particles and sound are deferred to the
            // next server tick.
            state(instance).justBroke = true;

            // With no configured lockout, the lockout component is left as it is.
            if (ability.breakLockout > 0) {
                instance.set(PalladiumDataComponents.Abilities.GUARD_BREAK_LOCKOUT.get(), ability.breakLockout);
            }

            return true;
        }

        instance.set(PalladiumDataComponents.Abilities.GUARD_DAMAGE_ABSORBED.get(), absorbed);
        return false;
    }

    /**
     * Plays the block sound for this ability at the entity's position.
     */
    public void playBlockSound(LivingEntity entity) {
        // A null player in playSound sends the sound to every nearby player. The pitch is
        // randomised between 0.8 and 1.2.
        entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                SoundEvent.createVariableRangeEvent(this.blockSound), entity.getSoundSource(), 1F, 0.8F + (entity.getRandom().nextFloat() * 0.4F));
    }

    /**
     * Pushes the given attacker away from the given defender.
     */
    public void knockbackAttacker(LivingEntity defender, LivingEntity attacker) {
        // A non-positive strength disables the push, and an entity that hit itself is never
        // pushed.
        if (this.knockbackStrength <= 0F || attacker == defender) {
            return;
        }
        // The direction passed to knockback is defender minus attacker, which drives the attacker
        // away from the defender.
        attacker.knockback(this.knockbackStrength, defender.getX() - attacker.getX(), defender.getZ() - attacker.getZ());
        // Marks the attacker's velocity as changed so the new motion is sent to clients.
        attacker.hurtMarked = true;
    }

    // ----------------------------------------------------------------------------------------------------

    @Override
    public void registerDataComponents(DataComponentMap.Builder components) {
        super.registerDataComponents(components);
        // Zero defaults give every instance a clean guard with nothing absorbed and no lockout.
        components.set(PalladiumDataComponents.Abilities.GUARD_DAMAGE_ABSORBED.get(), 0F);
        components.set(PalladiumDataComponents.Abilities.GUARD_BREAK_LOCKOUT.get(), 0);
    }

    @Override
    public boolean tick(LivingEntity entity, AbilityInstance<?> abilityInstance, boolean enabled) {
        // Only the server changes the guard state and components or triggers break effects.
        if (!entity.level().isClientSide()) {
            // The flag is cleared before the effects run, so each break produces its effects once.
            // This happens whether or not the ability is still enabled.
            if (state(abilityInstance).justBroke) {
                state(abilityInstance).justBroke = false;
                this.playGuardBreakEffects(entity);
            }

            // Count down the break lockout
            int lockout = abilityInstance.getOrDefault(PalladiumDataComponents.Abilities.GUARD_BREAK_LOCKOUT.get(), 0);

            // Only the final step to zero goes through set. The intermediate values are written
            // with setSilently.
            if (lockout > 0) {
                if (lockout == 1) {
                    abilityInstance.set(PalladiumDataComponents.Abilities.GUARD_BREAK_LOCKOUT.get(), 0);
                } else {
                    abilityInstance.setSilently(PalladiumDataComponents.Abilities.GUARD_BREAK_LOCKOUT.get(), lockout - 1);
                }
            }

            // Recover absorbed damage while not guarding
            if (!enabled && this.recoveryRate.isPresent()) {
                // For example, a rate of 4 removes 0.2 per tick, so 15 absorbed damage drains in
                // 75 ticks.
                float absorbed = abilityInstance.getOrDefault(PalladiumDataComponents.Abilities.GUARD_DAMAGE_ABSORBED.get(), 0F);

                if (absorbed > 0F) {
                    float recovered = Math.max(absorbed - (this.recoveryRate.get() / 20F), 0F);

                    // Reaching zero is written with set, while partial recovery uses setSilently,
                    // the same pattern as the lockout countdown.
                    if (recovered <= 0F) {
                        abilityInstance.set(PalladiumDataComponents.Abilities.GUARD_DAMAGE_ABSORBED.get(), 0F);
                    } else {
                        abilityInstance.setSilently(PalladiumDataComponents.Abilities.GUARD_DAMAGE_ABSORBED.get(), recovered);
                    }
                }
            }
        }

        // The parent's tick result is returned unchanged.
        return super.tick(entity, abilityInstance, enabled);
    }

    @Override
    public void lastTick(LivingEntity entity, AbilityInstance<?> abilityInstance) {
        // Runs when guarding stops, and only on the server.
        if (!entity.level().isClientSide()) {
            // Without a recovery rate, absorbed damage is reset as soon as guarding stops
            if (this.recoveryRate.isEmpty()) {
                abilityInstance.set(PalladiumDataComponents.Abilities.GUARD_DAMAGE_ABSORBED.get(), 0F);
            }
        }
    }

    /**
     * Called only from the server branch of tick after a break.
     */
    private void playGuardBreakEffects(LivingEntity entity) {
        if (entity.level() instanceof ServerLevel serverLevel) {
            // Break damage uses the generic damage source and is skipped for an entity that is
            // already dead.
            if (this.breakDamage > 0F && entity.isAlive()) {
                entity.hurtServer(serverLevel, entity.damageSources().generic(), this.breakDamage);
            }

            // One sweep particle and 20 crit particles are spawned at the entity's mid-height. The
            // crits are spread across half the bounding box at speed 0.2.
            serverLevel.sendParticles(ParticleTypes.SWEEP_ATTACK, entity.getX(), entity.getY(0.5D), entity.getZ(),
                    1, 0D, 0D, 0D, 0D);
            serverLevel.sendParticles(ParticleTypes.CRIT, entity.getX(), entity.getY(0.5D), entity.getZ(),
                    20, entity.getBbWidth() * 0.5D, entity.getBbHeight() * 0.5D, entity.getBbWidth() * 0.5D, 0.2D);
        }

        // Unlike the block sound, the break sound plays at a fixed pitch of 1.
        entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                SoundEvent.createVariableRangeEvent(this.breakSound), entity.getSoundSource(), 1F, 1F);
    }

    // ----------------------------------------------------------------------------------------------------

    @Override
    public Object createState() {
        // Each ability instance gets its own State holding only the transient justBroke flag, kept
        // outside the data components.
        return new State();
    }

    private static State state(AbilityInstance<?> instance) {
        // The cast depends on createState having produced this instance's state object.
        return (State) instance.getState();
    }

    /**
     * Written by absorb and read and cleared by tick.
     */
    private static class State {
        boolean justBroke = false;
    }

    @Override
    public AbilitySerializer<?> getSerializer() {
        // Links this ability to the GUARD serializer, whose codec is CODEC.
        return AbilitySerializers.GUARD.get();
    }

    // ----------------------------------------------------------------------------------------------------

    public static class Serializer extends AbilitySerializer<GuardAbility> {

        @Override
        public MapCodec<GuardAbility> codec() {
            // Decoding and encoding both use the shared CODEC declared on GuardAbility.
            return CODEC;
        }

        @Override
        public void addDocumentation(CodecDocumentationBuilder<Ability, GuardAbility> builder, HolderLookup.Provider provider) {
            // The example guard breaks after 20 absorbed damage, deals 4 damage on breaking, locks
            // out for 60 ticks and recovers 4 damage per second.
            builder.setName("Guard")
                    .setDescription("While enabled, blocks incoming damage until a threshold is reached, at which point the guard breaks: damage is dealt to the entity and a break effect plays.")
                    .add("guard_threshold", TYPE_FLOAT, "The cumulative damage the entity can absorb while guarding before the guard breaks.")
                    .add("break_damage", TYPE_FLOAT, "The damage dealt to the entity when the guard breaks.")
                    .addOptional("break_lockout", TYPE_TIME, "How long the guard stays broken after breaking. Using the palladium:guard_broken condition inside a not condition on this ability to enable this lockout.", 0)
                    .addOptional("recovery_rate", TYPE_FLOAT, "How much absorbed damage recovers per second while not guarding. If not set, all absorbed damage is reset as soon as the entity stops guarding.")
                    .addOptional("block_angle", TYPE_FLOAT, "The width, in degrees, of the arc in front of the entity's look direction that can block damage. 360 blocks from all directions, including damage without a source position (e.g. magic). Defaults to 180 (front hemisphere).", 180F)
                    .addOptional("bypassed_by", TYPE_DAMAGE_TYPE_HOLDER_SET, "Damage types that go through the guard. Defaults to the #minecraft:bypasses_shield tag, which also covers fall, fire and void damage.")
                    .addOptional("disable_attacking", TYPE_BOOLEAN, "If true, the entity cannot attack entities or interact with items/blocks/entities while this ability is enabled. Only applies to players. Defaults to true.", true)
                    .addOptional("knockback_strength", TYPE_FLOAT, "How strongly the entity that directly hit the guarding entity is knocked away whenever a hit is blocked. Projectile shooters are not affected. 0 disables this. Defaults to 0.5 (roughly 1 block of push).", 0.5F)
                    .addOptional("block_sound", TYPE_IDENTIFIER, "Sound played whenever a hit is blocked.", DEFAULT_BLOCK_SOUND)
                    .addOptional("break_sound", TYPE_IDENTIFIER, "Sound played when the guard breaks.", DEFAULT_BREAK_SOUND)
                    .addExampleObject(new GuardAbility(20F, 4F, 60, Optional.of(4F), 180F, Optional.empty(),
                            true, 0.5F, DEFAULT_BLOCK_SOUND, DEFAULT_BREAK_SOUND,
                            AbilityProperties.BASIC, AbilityStateManager.EMPTY, List.of()));
        }
    }
}
