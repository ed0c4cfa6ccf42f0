/*
 * Counts consecutive melee hits per ability instance and arms bonus damage for the hit that
 * completes the combo. onSwing increments the count stored in the instance's data components.
 * Reaching required_attacks resets the count, records the target's id in the per-instance State,
 * starts a short final-attack timer and runs the configured actions; an earlier hit instead
 * restarts the idle reset timer. consumeFinalBonus later pays the bonus once, and only for the
 * recorded target. tick counts both timers down on the server, and lastTick clears progress when
 * the ability turns off.
 */
package net.threetag.palladium.power.ability;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.component.PalladiumDataComponents;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.logic.action.Action;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.power.energybar.EnergyBarUsage;
import net.threetag.palladium.util.PalladiumCodecs;

import org.jetbrains.annotations.Nullable;

public class ComboAttackAbility extends Ability {

    /**
     * Ticks the final-attack timer is set to after the finishing hit; isFinalAttackHappening
     * reports true while it is above 0.
     */
    public static final int FINAL_ATTACK_TIME = 5;

    /**
     * required_attacks and bonus_damage must be given; reset_time defaults to 60 ticks and
     * on_final_attack to no actions.
     */
    public static final MapCodec<ComboAttackAbility> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.INT.fieldOf("required_attacks").forGetter(a -> a.requiredAttacks),
            Codec.FLOAT.fieldOf("bonus_damage").forGetter(a -> a.bonusDamage),
            PalladiumCodecs.TIME.optionalFieldOf("reset_time", 60).forGetter(a -> a.resetTime),
            Action.LIST_CODEC.optionalFieldOf("on_final_attack", Collections.emptyList()).forGetter(a -> a.onFinalAttack),
            propertiesCodec(),
            stateCodec(),
            energyBarUsagesCodec()
    ).apply(instance, ComboAttackAbility::new));

    private final int requiredAttacks;
    private final float bonusDamage;
    private final int resetTime;
    private final List<Action> onFinalAttack;

    public ComboAttackAbility(int requiredAttacks, float bonusDamage, int resetTime, List<Action> onFinalAttack, AbilityProperties properties, AbilityStateManager stateManager, List<EnergyBarUsage> energyBarUsages) {
        super(properties, stateManager, energyBarUsages);
        // Values below 1 become 1, so with 0 or 1 every hit completes a combo.
        this.requiredAttacks = Math.max(requiredAttacks, 1);
        this.bonusDamage = bonusDamage;
        this.resetTime = resetTime;
        this.onFinalAttack = onFinalAttack;
    }

    /**
     * With 3 required attacks, hits raise the count to 1 and then 2. The third computes 3, which
     * is at least 3, so it takes the final branch and the count returns to 0.
     */
    public void onSwing(LivingEntity entity, AbilityInstance<?> instance, LivingEntity target) {
        var count = instance.getOrDefault(PalladiumDataComponents.Abilities.COMBO_ATTACK_COUNT.get(), 0) + 1;

        if (count >= this.requiredAttacks) {
            // Final attack: reset the combo and arm the bonus.
            instance.set(PalladiumDataComponents.Abilities.COMBO_ATTACK_COUNT.get(), 0);
            // The idle timer is cleared because the count is already 0 and has nothing left to
            // reset.
            state(instance).resetTimer = 0;
            state(instance).pendingTarget = target.getId();
            instance.set(PalladiumDataComponents.Abilities.COMBO_ATTACK_FINAL_TIMER.get(), FINAL_ATTACK_TIME);

            if (!this.onFinalAttack.isEmpty()) {
                // Actions run with the hit target as the affected entity and the attacker as the
                // source.
                Action.runList(this.onFinalAttack, DataContext.forAffected(target, entity, instance));
            }
        } else {
            instance.set(PalladiumDataComponents.Abilities.COMBO_ATTACK_COUNT.get(), count);
            // A non-final hit restarts the full idle window and clears any pending target, so a
            // bonus armed earlier but never consumed is dropped.
            state(instance).resetTimer = this.resetTime;
            state(instance).pendingTarget = -1;
        }
    }

    // Returns the bonus damage if the damaged entity was the target of the final combo attack.
    // The pending target is cleared either way so the bonus cannot be reused.
    public static float consumeFinalBonus(AbilityInstance<?> instance, int damagedEntityId) {
        // Instances of other abilities give 0 without touching state. If pending id 42 is damaged,
        // it returns the bonus; if entity 7 is damaged, it returns 0. The pending id is cleared in
        // both cases.
        if (instance.getAbility() instanceof ComboAttackAbility ability) {
            var pendingTarget = state(instance).pendingTarget;
            if (pendingTarget == -1) return 0.0F;
            state(instance).pendingTarget = -1;
            return pendingTarget == damagedEntityId ? ability.bonusDamage : 0.0F;
        }
        return 0.0F;
    }

    @Nullable
    public static AbilityInstance<ComboAttackAbility> getTopPriorityInstance(LivingEntity entity) {
        // Picks the first enabled instance in the order getEnabledInstances returns them, or null
        // when there is none.
        return AbilityUtil.getEnabledInstances(entity, AbilitySerializers.COMBO_ATTACK.get()).stream().findFirst().orElse(null);
    }

    // Called when a swing misses or hits a block, which drops the combo.
    public static void resetCombo(AbilityInstance<?> instance) {
        // Writes only when there is progress to drop, leaving the pending target and final timer
        // as they are.
        if (instance.getOrDefault(PalladiumDataComponents.Abilities.COMBO_ATTACK_COUNT.get(), 0) != 0) {
            instance.set(PalladiumDataComponents.Abilities.COMBO_ATTACK_COUNT.get(), 0);
            state(instance).resetTimer = 0;
        }
    }

    /**
     * True when the next hit would finish the combo. With 3 required, any count of 2 or more
     * qualifies; with 1 required, it is always true.
     */
    public static boolean isFinalAttackReady(AbilityInstance<?> instance) {
        if (instance.getAbility() instanceof ComboAttackAbility ability) {
            return instance.getOrDefault(PalladiumDataComponents.Abilities.COMBO_ATTACK_COUNT.get(), 0) >= ability.requiredAttacks - 1;
        }
        return false;
    }

    public static boolean isFinalAttackHappening(AbilityInstance<?> instance) {
        return instance.getAbility() instanceof ComboAttackAbility && instance.getOrDefault(PalladiumDataComponents.Abilities.COMBO_ATTACK_FINAL_TIMER.get(), 0) > 0;
    }

    @Override
    public void registerDataComponents(DataComponentMap.Builder components) {
        super.registerDataComponents(components);
        // Both components start at 0, matching the defaults used by every getOrDefault read.
        components.set(PalladiumDataComponents.Abilities.COMBO_ATTACK_COUNT.get(), 0);
        components.set(PalladiumDataComponents.Abilities.COMBO_ATTACK_FINAL_TIMER.get(), 0);
    }

    @Override
    public boolean tick(LivingEntity entity, AbilityInstance<?> abilityInstance, boolean enabled) {
        // All countdowns run only on the server.
        if (!entity.level().isClientSide()) {
            var finalTimer = abilityInstance.getOrDefault(PalladiumDataComponents.Abilities.COMBO_ATTACK_FINAL_TIMER.get(), 0);
            if (finalTimer > 0) {
                abilityInstance.set(PalladiumDataComponents.Abilities.COMBO_ATTACK_FINAL_TIMER.get(), finalTimer - 1);
            }

            var resetTimer = state(abilityInstance).resetTimer;
            if (resetTimer > 0) {
                // Reaching 1 clears the count. With reset_time 60, the count drops 60 ticks after
                // the last non-final hit unless another hit restarts the timer; 0 means the timer
                // is off.
                if (resetTimer == 1) {
                    state(abilityInstance).resetTimer = 0;
                    abilityInstance.set(PalladiumDataComponents.Abilities.COMBO_ATTACK_COUNT.get(), 0);
                } else {
                    state(abilityInstance).resetTimer = resetTimer - 1;
                }
            }
        }
        return super.tick(entity, abilityInstance, enabled);
    }

    @Override
    public void lastTick(LivingEntity entity, AbilityInstance<?> abilityInstance) {
        // Turning the ability off drops combo progress, the idle timer and the final-attack timer
        // on the server.
        if (!entity.level().isClientSide()) {
            abilityInstance.set(PalladiumDataComponents.Abilities.COMBO_ATTACK_COUNT.get(), 0);
            state(abilityInstance).resetTimer = 0;
            abilityInstance.set(PalladiumDataComponents.Abilities.COMBO_ATTACK_FINAL_TIMER.get(), 0);
        }
    }

    @Override
    public Object createState() {
        return new State();
    }

    /**
     * Casts the instance's state object, which createState supplies as a State.
     */
    private static State state(AbilityInstance<?> instance) {
        return (State) instance.getState();
    }

    private static class State {
        int resetTimer = 0;
        /**
         * -1 means no target is armed for the bonus.
         */
        int pendingTarget = -1;
    }

    @Override
    public AbilitySerializer<?> getSerializer() {
        return AbilitySerializers.COMBO_ATTACK.get();
    }

    public static class Serializer extends AbilitySerializer<ComboAttackAbility> {

        @Override
        public MapCodec<ComboAttackAbility> codec() {
            return CODEC;
        }

        @Override
        public void addDocumentation(CodecDocumentationBuilder<Ability, ComboAttackAbility> builder, HolderLookup.Provider provider) {
            builder.setDescription("Tracks consecutive melee attacks and deals bonus damage on the final hit of the combo. Missing a swing or hitting a block resets the combo.")
                    .add("required_attacks", TYPE_INT, "The number of consecutive attacks needed to trigger the final, bonus-damage attack.")
                    .add("bonus_damage", TYPE_FLOAT, "Flat damage added to the final attack of the combo.")
                    .addOptional("reset_time", TYPE_TIME, "The amount of time, in ticks, the entity can go without attacking before the combo counter resets.", 60)
                    .addOptional("on_final_attack", TYPE_ACTION_LIST, "Action(s) run for the entity hit by the final attack of the combo. Use 'palladium:as_source' to run actions on the entity with the ability instead.")
                    .addExampleObject(new ComboAttackAbility(3, 5.0F, 60, Collections.emptyList(), AbilityProperties.BASIC,
                            AbilityStateManager.EMPTY, List.of()));
        }
    }
}
