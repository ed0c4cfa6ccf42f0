/*
 * Gives an entity a number of extra jumps in mid air, tracked in two ability-instance data
 * components: remaining jumps, which landing refills to max_jumps, and a short timer set by each
 * extra jump. On each server tick the timer counts down. Then, for an enabled server player, the
 * player's last client jump input is compared with the per-instance State to detect a fresh press
 * in the air. That press applies the new velocity, clears fall damage up to that point, plays the
 * optional sound and uses up a jump. Clients see the timer reset to MULTI_JUMP_TIME in a synced
 * component patch and clear their own fall state the same way.
 */
package net.threetag.palladium.power.ability;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.component.PalladiumDataComponents;
import net.threetag.palladium.documentation.CodecDocumentationBuilder;
import net.threetag.palladium.power.energybar.EnergyBarUsage;

/**
 * Lets an entity jump again in mid air a number of times before it needs to
 * touch the ground again. Fall damage is only taken for the distance fallen
 * <b>below the position of the last extra jump</b>.
 */
public class MultiJumpAbility extends Ability {

    /**
     * Ticks the timer starts from after an extra jump. It also serves as the marker value
     * onComponentsSynced looks for in a patch.
     */
    public static final int MULTI_JUMP_TIME = 5;
    /**
     * max_jumps must be non-negative, and 0 allows no extra jumps because the remaining > 0 check
     * never passes. The sound identifier is turned into a variable-range sound event each time it
     * plays.
     */
    public static final MapCodec<MultiJumpAbility> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            ExtraCodecs.NON_NEGATIVE_INT.fieldOf("max_jumps").forGetter(ability -> ability.maxJumps),
            Codec.FLOAT.optionalFieldOf("jump_velocity", 0.42F).forGetter(ability -> ability.jumpVelocity),
            Codec.FLOAT.optionalFieldOf("forward_velocity", 0.0F).forGetter(ability -> ability.forwardVelocity),
            Identifier.CODEC.optionalFieldOf("sound").forGetter(ability -> ability.sound),
            propertiesCodec(),
            stateCodec(),
            energyBarUsagesCodec()
    ).apply(instance, MultiJumpAbility::new));

    private final int maxJumps;
    private final float jumpVelocity;
    private final float forwardVelocity;
    private final Optional<Identifier> sound;

    public MultiJumpAbility(int maxJumps, float jumpVelocity, float forwardVelocity, Optional<Identifier> sound, AbilityProperties properties, AbilityStateManager stateManager, List<EnergyBarUsage> energyBarUsages) {
        super(properties, stateManager, energyBarUsages);
        this.maxJumps = maxJumps;
        this.jumpVelocity = jumpVelocity;
        this.forwardVelocity = forwardVelocity;
        this.sound = sound;
    }

    @Override
    public void registerDataComponents(DataComponentMap.Builder components) {
        super.registerDataComponents(components);
        // Instances start with all jumps available and the timer at zero.
        components.set(PalladiumDataComponents.Abilities.MULTI_JUMPS_REMAINING.get(), this.maxJumps);
        components.set(PalladiumDataComponents.Abilities.MULTI_JUMP_TIMER.get(), 0);
    }

    public static int getRemainingJumps(AbilityInstance<?> instance) {
        if (instance.getAbility() instanceof MultiJumpAbility ability) {
            // Falls back to maxJumps when the component is unset; instances of other abilities
            // report 0.
            return instance.getOrDefault(PalladiumDataComponents.Abilities.MULTI_JUMPS_REMAINING.get(), ability.maxJumps);
        }

        return 0;
    }

    public static boolean isMultiJumping(AbilityInstance<?> instance) {
        // Stays true from a jump until the server ticks count the timer down to zero.
        return instance.getAbility() instanceof MultiJumpAbility && instance.getOrDefault(PalladiumDataComponents.Abilities.MULTI_JUMP_TIMER.get(), 0) > 0;
    }

    @Override
    public boolean tick(LivingEntity entity, AbilityInstance<?> abilityInstance, boolean enabled) {
        // Runs whether or not the ability is enabled, so the timer still runs out after disabling.
        // A jump later in the same tick sets the full value after this decrement.
        if (!entity.level().isClientSide()) {
            int timer = abilityInstance.getOrDefault(PalladiumDataComponents.Abilities.MULTI_JUMP_TIMER.get(), 0);
            if (timer > 0) {
                abilityInstance.set(PalladiumDataComponents.Abilities.MULTI_JUMP_TIMER.get(), timer - 1);
            }
        }

        // Input comes from getLastClientInput, so only server players can use extra jumps; other
        // living entities only get the timer countdown.
        if (!entity.level().isClientSide() && enabled && entity instanceof ServerPlayer player) {
            State state = state(abilityInstance);
            boolean keyHeld = player.getLastClientInput().jump();
            boolean keyHeldBefore = state.wasJumping;

            // Requiring non-upward motion means a grounded tick that is already moving up matches
            // neither branch, so it neither refills nor disarms.
            if (entity.onGround() && entity.getDeltaMovement().y <= 0) {
                // Written only when the value differs, so grounded ticks don't set the same value
                // again.
                if (abilityInstance.getOrDefault(PalladiumDataComponents.Abilities.MULTI_JUMPS_REMAINING.get(), this.maxJumps) != this.maxJumps) {
                    abilityInstance.set(PalladiumDataComponents.Abilities.MULTI_JUMPS_REMAINING.get(), this.maxJumps);
                }
                // Landing disarms, so after each takeoff the key must be up before an extra jump.
                state.armed = false;
            } else if (!entity.onGround()) {
                if (!state.armed) {
                    // The jump key has to be up once in the air before an extra jump is possible,
                    // so the key press that left the ground doesn't count as one.
                    if (!keyHeld) {
                        state.armed = true;
                    }
                } else if (keyHeld && !keyHeldBefore) {
                    int remaining = abilityInstance.getOrDefault(PalladiumDataComponents.Abilities.MULTI_JUMPS_REMAINING.get(), this.maxJumps);

                    // With no jumps left the press is ignored, and armed stays true until landing.
                    if (remaining > 0) {
                        Vec3 motion = entity.getDeltaMovement();
                        // The yaw converts to the facing vector (-sin, cos). Example: yaw 0 with
                        // forward_velocity 0.5 adds 0.5 to z. The vertical component is replaced
                        // rather than added, so a jump while falling fast still gives exactly
                        // jumpVelocity upward.
                        float yawRad = entity.getYRot() * Mth.DEG_TO_RAD;
                        entity.setDeltaMovement(motion.x - Mth.sin(yawRad) * this.forwardVelocity, this.jumpVelocity, motion.z + Mth.cos(yawRad) * this.forwardVelocity);
                        // Marks the entity so the changed velocity is sent to the client.
                        entity.hurtMarked = true;
                        // Fall damage on a later landing then counts only the distance below this
                        // point.
                        ignoreFallDamageBelowJump(entity);

                        this.sound.ifPresent(soundId -> entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(), SoundEvent.createVariableRangeEvent(soundId), entity.getSoundSource(), 1F, 1F));
                        abilityInstance.set(PalladiumDataComponents.Abilities.MULTI_JUMPS_REMAINING.get(), remaining - 1);
                        // Always the full MULTI_JUMP_TIME, which the client-side check in
                        // onComponentsSynced relies on.
                        abilityInstance.set(PalladiumDataComponents.Abilities.MULTI_JUMP_TIMER.get(), MULTI_JUMP_TIME);
                    }
                }
            }

            // Stored on every server tick, including grounded ones, so the press check compares
            // against the previous tick's input.
            state.wasJumping = keyHeld;
        }

        return super.tick(entity, abilityInstance, enabled);
    }

    @Override
    public void onComponentsSynced(LivingEntity entity, AbilityInstance<?> abilityInstance, DataComponentPatch patch) {
        // null means the patch doesn't touch the timer; an empty Optional (removed) counts as 0.
        Optional<Integer> multiJumpTimer = patch.getPatch(PalladiumDataComponents.Abilities.MULTI_JUMP_TIMER.get());

        // Only the exact value set by a jump triggers the reset; countdown values 4 to 1 arriving
        // in later patches are ignored.
        if (multiJumpTimer != null && multiJumpTimer.orElse(0) == MULTI_JUMP_TIME) {
            ignoreFallDamageBelowJump(entity);
        }
    }

    /**
     * Shared by the server jump path and the client sync path, so both sides clear fall distance
     * at the same position.
     */
    private static void ignoreFallDamageBelowJump(LivingEntity entity) {
        entity.resetFallDistance();
        entity.setIgnoreFallDamageFromCurrentImpulse(true, entity.position());
    }

    /**
     * Per-instance state remembering the last jump input and whether an extra jump is armed.
     */
    @Override
    public Object createState() {
        // A new state starts disarmed, with no jump key recorded as held.
        return new State();
    }

    private static State state(AbilityInstance<?> instance) {
        // The cast expects getState to return the object made by createState.
        return (State) instance.getState();
    }

    /**
     * Kept outside the data components. Only the server tick path reads or changes it.
     */
    private static class State {
        boolean wasJumping = false;
        boolean armed = false;
    }

    @Override
    public AbilitySerializer<?> getSerializer() {
        return AbilitySerializers.MULTI_JUMP.get();
    }

    /**
     * Supplies the codec and documentation, with one example using a single jump, forward push and
     * sound.
     */
    public static class Serializer extends AbilitySerializer<MultiJumpAbility> {

        @Override
        public MapCodec<MultiJumpAbility> codec() {
            return MultiJumpAbility.CODEC;
        }

        @Override
        public void addDocumentation(CodecDocumentationBuilder<Ability, MultiJumpAbility> builder, HolderLookup.Provider provider) {
            builder.setDescription("While enabled, lets the entity jump again in mid-air up to a set number of times before it needs to touch the ground again to refill its extra jumps. "
                    + "Fall damage is only taken for the distance fallen below the position of the last extra jump.")
                    .add("max_jumps", TYPE_NON_NEGATIVE_INT, "How many extra mid-air jumps the entity can perform before landing again.")
                    .addOptional("jump_velocity", TYPE_FLOAT, "The vertical velocity applied per extra jump. Defaults to the same strength as a normal jump.", 0.42F)
                    .addOptional("forward_velocity", TYPE_FLOAT, "The horizontal velocity added in the direction the entity is facing per extra jump.", 0.0F)
                    .addOptional("sound", TYPE_IDENTIFIER, "Sound played whenever an extra jump is performed.")
                    .addExampleObject(new MultiJumpAbility(1, 0.42F, 0.5F, Optional.of(SoundEvents.BREEZE_JUMP.location()), AbilityProperties.BASIC, AbilityStateManager.EMPTY, List.of()));
        }
    }
}
