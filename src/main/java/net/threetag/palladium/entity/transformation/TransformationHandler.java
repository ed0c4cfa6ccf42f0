/*
 * Tracks which transformation a living entity has and how far its transition has gone, kept as
 * entity data that is saved through a codec and synced over the network. On the server, each tick
 * picks the wanted transformation from the enabled transformation abilities; it then starts it,
 * resumes it, or switches it to reverting. Progress then moves toward 1 or 0 on both sides. Only
 * the server fires the start and end action lists, and a finished revert clears the state.
 * Progress also drives the interpolated hitbox, a speed and jump lock through attribute modifiers,
 * and damage cancelling through the incoming-damage event.
 */
package net.threetag.palladium.entity.transformation;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.entity.data.PalladiumEntityData;
import net.threetag.palladium.entity.data.PalladiumEntityDataTypes;
import net.threetag.palladium.logic.action.Action;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityReference;
import net.threetag.palladium.power.ability.AbilitySerializers;
import net.threetag.palladium.power.ability.AbilityUtil;
import net.threetag.palladium.power.ability.TransformationAbility;
import net.threetag.palladium.registry.PalladiumRegistryKeys;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "palladium")
public class TransformationHandler extends PalladiumEntityData<LivingEntity, TransformationHandler> {

    /**
     * Persists only the key, source, progress and reverting flag. The holder is looked up again by
     * resolve(), and movementLocked starts false, so the first server tick reapplies the lock if
     * it is needed.
     */
    public static final Codec<TransformationHandler> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceKey.codec(PalladiumRegistryKeys.TRANSFORMATION).optionalFieldOf("transformation").forGetter(h -> Optional.ofNullable(h.key)),
            AbilityReference.CODEC.optionalFieldOf("source").forGetter(h -> Optional.ofNullable(h.source)),
            Codec.FLOAT.optionalFieldOf("progress", 0F).forGetter(h -> h.progress),
            Codec.BOOL.optionalFieldOf("reverting", false).forGetter(h -> h.reverting)
    ).apply(instance, (keyOpt, sourceOpt, progressValue, revertingValue) -> new TransformationHandler(keyOpt.orElse(null), sourceOpt.orElse(null), progressValue, revertingValue)));

    /**
     * With ADD_MULTIPLIED_TOTAL the final value is multiplied by (1 + -1) = 0, so movement speed
     * and jump strength both become zero while the lock is on. The two modifiers share an id but
     * sit on different attributes.
     */
    private static final AttributeModifier LOCK_MOVEMENT_SPEED = new AttributeModifier(Palladium.id("transformation_lock"), -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    private static final AttributeModifier LOCK_JUMP_STRENGTH = new AttributeModifier(Palladium.id("transformation_lock"), -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

    @Nullable
    private ResourceKey<Transformation> key;
    @Nullable
    private Holder<Transformation> transformation;
    @Nullable
    private AbilityReference source;

    private float progress;
    private float prevProgress;
    private boolean reverting;
    /**
     * Records whether the lock modifiers are currently applied, so attributes are only touched
     * when the locked state flips.
     */
    private boolean movementLocked;

    /** New, empty handler. Has no transformation active. */
    public TransformationHandler() {
        this(null, null, 0F, false);
    }

    private TransformationHandler(@Nullable ResourceKey<Transformation> key, @Nullable AbilityReference source, float progress, boolean reverting) {
        this.key = key;
        this.source = source;
        this.prevProgress = progress;
        this.progress = progress;
        this.reverting = reverting;
    }

    /** Returns the entity's transformation handler, if it has one. */
    @Nullable
    public static TransformationHandler get(LivingEntity entity) {
        return PalladiumEntityData.get(entity, PalladiumEntityDataTypes.TRANSFORMATION.get());
    }

    @Override
    protected void init() {
        // Resolves before refreshing, so modifyDimensions already sees the holder when the entity
        // first measures itself.
        this.resolve();
        this.getEntity().refreshDimensions();
    }

    @Override
    public void tick() {
        var server = !this.getEntity().level().isClientSide();
        this.resolve();

        if (server) {
            this.updateTarget();
        }

        // Taken after updateTarget and before advance, so the range from prevProgress to progress
        // spans exactly this tick's step. After a fresh set() both values are 0.
        this.prevProgress = this.progress;

        if (this.transformation != null) {
            this.advance(server);
        }

        // Runs after advance, so it sees this tick's state, including a transformation cleared at
        // the end of a revert.
        if (server) {
            this.updateMovementLock();
        }
    }

    /** Advances {@link #progress} towards the active target and fires the matching edge actions. */
    private void advance(boolean server) {
        var transition = this.transformation.value().transition();
        var duration = this.reverting ? transition.outDuration() : transition.inDuration();
        var target = this.reverting ? 0F : 1F;
        // For example, an inDuration of 20 gives a step of 0.05 per tick, so progress goes from 0
        // to 1 in 20 ticks. A duration of zero or less jumps straight to the target.
        this.progress = duration <= 0 ? target : Mth.approach(this.progress, target, 1F / duration);

        if (this.progress != this.prevProgress && this.transformation.value().dimensions().isPresent()) {
            this.getEntity().refreshDimensions();
        }

        // The prevProgress < 1 check makes transformEnd fire once, on the tick the edge is
        // crossed. The revert branch needs no such check because set(null, null) removes the
        // transformation, which stops advance from running again.
        if (!this.reverting && this.progress >= 1F && this.prevProgress < 1F) {
            if (server) {
                this.runActions(this.transformation.value().actions().transformEnd());
            }
        } else if (this.reverting && this.progress <= 0F) {
            if (server) {
                this.runActions(this.transformation.value().actions().revertEnd());
            }
            // Also runs on the client, so both sides drop the transformation locally when the
            // revert completes.
            this.set(null, null);
        }
    }

    /**
     * Chooses one of three cases: nothing active, the same transformation still wanted, or no
     * transformation or a different one wanted.
     */
    private void updateTarget() {
        var wanted = getWantedTransformation(this.getEntity());

        if (this.transformation == null) {
            if (wanted != null) {
                // set() resets progress to 0 before the start actions run, so they see the new
                // transformation and source.
                this.set(wanted.getAbility().transformation, wanted.getReference());
                this.runActions(this.transformation.value().actions().transformStart());
                this.markForSync();
            }
        } else if (wanted != null && wanted.getAbility().transformation.is(this.key)) {
            // The winning ability instance can change while the transformation stays the same, so
            // the source is refreshed. Resuming from a revert keeps the current progress and fires
            // transformStart again.
            this.source = wanted.getReference();
            if (this.reverting) {
                this.reverting = false;
                this.runActions(this.transformation.value().actions().transformStart());
                this.markForSync();
            }
        } else if (!this.reverting) {
            this.reverting = true;
            this.runActions(this.transformation.value().actions().revertStart());
            this.markForSync();
        }
    }

    /** The enabled instance with the highest priority across every transformation power, then the most recently enabled. */
    @Nullable
    private static AbilityInstance<TransformationAbility> getWantedTransformation(LivingEntity entity) {
        AbilityInstance<TransformationAbility> wanted = null;
        for (var instance : AbilityUtil.getEnabledInstances(entity, AbilitySerializers.TRANSFORMATION.get())) {
            if (wanted == null || isPreferred(instance, wanted)) {
                wanted = instance;
            }
        }
        return wanted;
    }

    /**
     * A higher power priority wins. For example, priority 5 beats priority 2. On equal priority
     * the larger enabled time wins, and a full tie keeps the instance found first.
     */
    private static boolean isPreferred(AbilityInstance<TransformationAbility> instance, AbilityInstance<TransformationAbility> current) {
        var priority = instance.getPowerInstance().getPriority();
        var currentPriority = current.getPowerInstance().getPriority();
        if (priority != currentPriority) {
            return priority > currentPriority;
        }
        return TransformationAbility.getEnabledTime(instance) > TransformationAbility.getEnabledTime(current);
    }

    private void set(@Nullable Holder<Transformation> transformation, @Nullable AbilityReference source) {
        this.transformation = transformation;
        // A holder without a registry key leaves the key null, so that transformation is neither
        // saved nor synced.
        this.key = transformation != null ? transformation.unwrapKey().orElse(null) : null;
        this.source = source;
        this.prevProgress = 0F;
        this.progress = 0F;
        this.reverting = false;
        this.getEntity().refreshDimensions();
    }

    private void resolve() {
        if (this.transformation == null && this.key != null) {
            // The lookup only happens while the holder is missing. lookupOrThrow throws if the
            // transformation registry itself is absent.
            this.transformation = this.registryAccess().lookupOrThrow(PalladiumRegistryKeys.TRANSFORMATION).get(this.key).orElse(null);
            // the key is not in the registry - drop it
            if (this.transformation == null) {
                this.key = null;
            }
        }
    }

    private void runActions(List<Action> actions) {
        if (actions.isEmpty()) {
            return;
        }
        // If the source no longer resolves to an ability instance, the actions run with a context
        // for the entity only.
        var instance = this.source != null ? this.source.<TransformationAbility>optional(this.getEntity(), null).orElse(null) : null;
        Action.runList(actions, instance != null ? DataContext.forAbility(this.getEntity(), instance) : DataContext.forEntity(this.getEntity()));
    }

    private void updateMovementLock() {
        var locked = this.transformation != null && this.transformation.value().lockMovement().matches(this.isTransforming(), this.isReverting());
        if (locked == this.movementLocked) {
            return;
        }
        this.movementLocked = locked;

        // An attribute can be null for an entity that lacks it, and that attribute is then
        // skipped.
        var speed = this.getEntity().getAttribute(Attributes.MOVEMENT_SPEED);
        var jump = this.getEntity().getAttribute(Attributes.JUMP_STRENGTH);
        if (locked) {
            if (speed != null) speed.addOrUpdateTransientModifier(LOCK_MOVEMENT_SPEED);
            if (jump != null) jump.addOrUpdateTransientModifier(LOCK_JUMP_STRENGTH);
        } else {
            if (speed != null) speed.removeModifier(LOCK_MOVEMENT_SPEED.id());
            if (jump != null) jump.removeModifier(LOCK_JUMP_STRENGTH.id());
        }
    }

    /**
     * Resolves the dimensions for the given pose. Interpolates between the vanilla dimensions and the transformed
     * dimensions by the current progress.
     */
    public EntityDimensions modifyDimensions(Pose pose, EntityDimensions vanilla, EntityDimensions vanillaStanding) {
        // Falls back to the vanilla size when nothing is active, progress is at or below 0, or the
        // transformation defines no dimensions.
        if (this.transformation == null || this.progress <= 0F || this.transformation.value().dimensions().isEmpty()) {
            return vanilla;
        }
        var transformed = this.transformation.value().dimensions().get().apply(pose, vanilla, vanillaStanding);
        if (this.progress >= 1F) {
            return transformed;
        }

        var width = Mth.lerp(this.progress, vanilla.width(), transformed.width());
        var height = Mth.lerp(this.progress, vanilla.height(), transformed.height());
        var eyeHeight = Mth.lerp(this.progress, vanilla.eyeHeight(), transformed.eyeHeight());
        // For example, a vanilla width of 0.6, a transformed width of 1.2 and progress 0.5 give a
        // width of 0.9, so the scale factor is 0.9 / 0.6 = 1.5. The eye height is interpolated on
        // its own and applied afterwards.
        return vanilla.scale(width / vanilla.width(), height / vanilla.height()).withEyeHeight(eyeHeight);
    }

    @Override
    public void writeSync(RegistryFriendlyByteBuf buf, boolean initial, boolean owner) {
        // Writes the same four fields whatever the initial and owner flags are. The order must
        // match readSync.
        buf.writeNullable(this.key, FriendlyByteBuf::writeResourceKey);
        buf.writeNullable(this.source, AbilityReference.STREAM_CODEC);
        buf.writeFloat(this.progress);
        buf.writeBoolean(this.reverting);
    }

    @Override
    public void readSync(RegistryFriendlyByteBuf buf, boolean initial) {
        this.key = buf.readNullable(b -> b.readResourceKey(PalladiumRegistryKeys.TRANSFORMATION));
        // The holder is cleared first because resolve() only looks up when the holder is null.
        // Without this, a changed key would keep the old holder.
        this.transformation = null;
        this.resolve();

        this.source = buf.readNullable(AbilityReference.STREAM_CODEC);
        // Setting both values to the synced progress avoids interpolating from a stale
        // prevProgress across the update.
        this.progress = this.prevProgress = buf.readFloat();
        this.reverting = buf.readBoolean();
        this.getEntity().refreshDimensions();
    }

    @Nullable
    public Holder<Transformation> getTransformation() {
        return this.transformation;
    }

    @Nullable
    public ResourceKey<Transformation> getKey() {
        return this.key;
    }

    @Nullable
    public AbilityReference getSource() {
        return this.source;
    }

    /** Transformation progress between 0 (fully vanilla) and 1 (fully transformed). */
    public float getProgress(float partialTick) {
        // A partialTick of 0 gives the previous tick's value and 1 gives the current one.
        return Mth.lerp(partialTick, this.prevProgress, this.progress);
    }

    /** True while the transformation is transitioning back into vanilla. */
    public boolean isReverting() {
        return this.transformation != null && this.reverting;
    }

    /** True while the transformation is animating in. */
    public boolean isTransforming() {
        // Whenever a transformation is present, exactly one of isTransforming, isTransformed and
        // isReverting is true.
        return this.transformation != null && !this.reverting && this.progress < 1F;
    }

    /** True once the transformation has fully transitioned in. */
    public boolean isTransformed() {
        return this.transformation != null && !this.reverting && this.progress >= 1F;
    }

    public boolean isInvulnerable() {
        // Uses the same phase matching as the movement lock, so invulnerability can be limited to
        // transforming, reverting or the settled state.
        return this.transformation != null && this.transformation.value().invulnerable().matches(this.isTransforming(), this.isReverting());
    }

    @SubscribeEvent
    static void onIncomingDamage(LivingIncomingDamageEvent e) {
        var handler = get(e.getEntity());
        // Damage types tagged as bypassing invulnerability still get through. Any other damage is
        // dropped by cancelling the event.
        if (handler != null && handler.isInvulnerable() && !e.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            e.setCanceled(true);
        }
    }

    @Override
    public boolean copyOnDeath() {
        return false;
    }

    @Override
    public void copyFrom(PalladiumEntityData<LivingEntity, TransformationHandler> source) {
        if (source instanceof TransformationHandler handler) {
            // The holder is copied directly, so no registry lookup is needed. Progress and
            // prevProgress are both set to the source's progress, so no interpolation carries
            // over.
            this.key = handler.key;
            this.transformation = handler.transformation;
            this.source = handler.source;
            this.progress = this.prevProgress = handler.progress;
            this.reverting = handler.reverting;
            // the movement lock is re-evaluated in the first tick
        }
    }

    @Override
    public Codec<TransformationHandler> codec() {
        return CODEC;
    }
}
