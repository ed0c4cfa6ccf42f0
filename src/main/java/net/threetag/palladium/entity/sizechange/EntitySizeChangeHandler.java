/*
 * Tracks how much a living entity is scaled and animates that scale: a base size is multiplied by
 * modifiers keyed by size change type and source, and each modifier eases from a start value
 * toward a target over a number of ticks. Callers add or remove modifiers through applyModifier
 * and the remove methods. Each tick advances the entries, drops finished ones and updates
 * transient attribute modifiers on the server. When a destructive type grows, the tick also breaks
 * or flings newly covered blocks and pushes nearby entities. The overall size and per-attribute
 * multipliers are cached behind a dirty flag that every mutation sets and that getCurrentSize and
 * getMultiplier clear; state is saved through CODEC and crosses the network through writeSync and
 * readSync.
 */
package net.threetag.palladium.entity.sizechange;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;
import net.threetag.palladium.entity.PalladiumAttributes;
import net.threetag.palladium.entity.data.PalladiumEntityData;
import net.threetag.palladium.entity.data.PalladiumEntityDataTypes;
import net.threetag.palladium.gamerule.PalladiumGameRules;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.logic.trigger.PalladiumCriteriaTriggers;
import net.threetag.palladium.mobeffect.MolecularInstabilityEffect;
import net.threetag.palladium.registry.PalladiumRegistryKeys;
import net.threetag.palladium.util.PlayerUtil;

import org.jetbrains.annotations.Nullable;

public class EntitySizeChangeHandler extends PalladiumEntityData<LivingEntity, EntitySizeChangeHandler> {

    /**
     * Saved as a list of flat key-plus-entry records, and decodeModifiers rebuilds an
     * insertion-ordered map. Save order therefore becomes iteration order, which decides which key
     * counts as the first of its type.
     */
    private static final Codec<Map<ModifierKey, ModifierEntry>> MODIFIERS_CODEC = SavedModifier.CODEC.listOf().xmap(EntitySizeChangeHandler::decodeModifiers, EntitySizeChangeHandler::encodeModifiers);
    /**
     * The network form also decodes into a LinkedHashMap so order survives; decoded entries carry
     * no type until readSync resolves them.
     */
    private static final StreamCodec<FriendlyByteBuf, Map<ModifierKey, ModifierEntry>> MODIFIERS_STREAM_CODEC = ByteBufCodecs.map(LinkedHashMap::new, ModifierKey.STREAM_CODEC, ModifierEntry.STREAM_CODEC);

    /**
     * base_size defaults to 1 and modifiers to an empty map. lenientOptionalFieldOf falls back to
     * that empty map when the list fails to decode, instead of failing the whole handler; the
     * getter includes unresolved modifiers so they are written back out.
     */
    public static final Codec<EntitySizeChangeHandler> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.FLOAT.optionalFieldOf("base_size", 1F).forGetter(d -> d.baseSize),
            MODIFIERS_CODEC.lenientOptionalFieldOf("modifiers", Map.of()).forGetter(EntitySizeChangeHandler::getSavedModifiers)
    ).apply(instance, EntitySizeChangeHandler::new));

    private float baseSize;
    /**
     * Modifiers whose type resolved, in insertion order. Entries of the same type are multiplied
     * together, and the first key of each type stands for the whole group.
     */
    private final Map<ModifierKey, ModifierEntry> modifiers;
    /**
     * Loaded modifiers whose type key was missing from the registry at init; they are never ticked
     * or counted toward size and are kept only so getSavedModifiers writes them again.
     */
    private final Map<ModifierKey, ModifierEntry> unresolvedModifiers = new LinkedHashMap<>();
    /**
     * Last combined value pushed into attributes per type, so updateAttributeModifiers touches
     * attribute instances only when that value changes.
     */
    private final Map<ResourceKey<SizeChangeType>, Float> appliedAttributeValues = new HashMap<>();

    // cache so we don't loop over the modifiers every single time
    // invalidated when sizes/multipliers change
    private final Map<Holder<Attribute>, Float> cachedMultipliers = new HashMap<>();
    /**
     * Only meaningful while dirty is false; validate recomputes it from current values.
     */
    private float cachedSize = 1F;
    private boolean dirty = true; // start dirty so we compute on first access

    /**
     * Copies into a LinkedHashMap so the map is mutable and keeps order whatever map the codec
     * supplied.
     */
    private EntitySizeChangeHandler(float baseSize, Map<ModifierKey, ModifierEntry> modifiers) {
        this.baseSize = baseSize;
        this.modifiers = new LinkedHashMap<>(modifiers);
    }

    @Override
    protected void init() {
        // Runs once registry access is available: each loaded entry gets its type, then entries
        // that failed move to unresolvedModifiers. The final invalidate and refreshDimensions make
        // the entity's box match the loaded size.
        this.modifiers.forEach((modifierKey, entry) -> {
            entry.resolveType(this.registryAccess(), modifierKey.type());
        });
        var iterator = this.modifiers.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            if (entry.getValue().type == null) {
                this.unresolvedModifiers.put(entry.getKey(), entry.getValue());
                iterator.remove();
            }
        }
        this.invalidate();
        this.getEntity().refreshDimensions();
    }

    /**
     * Unresolved entries come first and resolved ones after; if the same key is in both, putAll
     * lets the resolved entry win.
     */
    private Map<ModifierKey, ModifierEntry> getSavedModifiers() {
        if (this.unresolvedModifiers.isEmpty()) {
            return this.modifiers;
        }
        var saved = new LinkedHashMap<ModifierKey, ModifierEntry>(this.unresolvedModifiers);
        saved.putAll(this.modifiers);
        return saved;
    }

    @Override
    public void tick() {
        if (this.modifiers.isEmpty()) {
            return;
        }

        // Read before ticking so destruction below only happens on a tick where the overall size
        // actually grew.
        float sizeBefore = this.getCurrentSize();
        boolean dimensionsChanged = false;
        boolean destructive = false;

        // tick existing entries per group, collecting triggers along the way
        var types = new LinkedHashMap<ResourceKey<SizeChangeType>, Holder<SizeChangeType>>();
        // A set, so each type fires the criteria trigger at most once per tick however many of its
        // sources changed.
        var retargeted = new LinkedHashSet<Holder<SizeChangeType>>();
        var iterator = this.modifiers.entrySet().iterator();
        while (iterator.hasNext()) {
            var modifier = iterator.next();
            var entry = modifier.getValue();
            // Captured before entry.tick so the checks below can see what this tick changed.
            boolean wasTransitioning = entry.isTransitioning();
            float prevValue = entry.getCurrentValue();
            float prevTarget = entry.getTargetValue();

            entry.tick();

            if (entry.type != null && entry.getTargetValue() != prevTarget) {
                retargeted.add(entry.type);
            }
            // Destructive growth needs all of these: the entry was mid-transition, its type is
            // destructive, it heads above normal size and above its start, and its value rose this
            // tick. For example, start 1 and target 4 going 1.5 to 2.0 qualifies, while shrinking
            // from 4 back to 1 never does.
            if (wasTransitioning && entry.type != null && SizeChangeType.isDestructive(entry.type) && entry.getTargetValue() > 1F && entry.getTargetValue() > entry.getStartValue() && entry.getCurrentValue() > prevValue) {
                destructive = true;
            }

            if (entry.type != null) {
                // Collected before the removal check, so a type whose last entry is dropped this
                // tick still reaches updateAttributeModifiers and has its attributes removed.
                types.put(modifier.getKey().type(), entry.type);
            }

            // drop entries that are finished or settled back at the default size
            if (entry.isDone() || (!entry.isTransitioning() && entry.getCurrentValue() == 1F && entry.getTargetValue() == 1F)) {
                iterator.remove();
                dimensionsChanged = true;
            } else if (wasTransitioning) {
                // only invalidate when the value actually changed
                dimensionsChanged = true;
            }
        }

        if (dimensionsChanged) {
            this.invalidate(); // invalidate once if anything changed...
        }

        retargeted.forEach(this::triggerSizeChanged);
        // Runs after removals so hasModifier already reflects this tick's drops.
        types.values().forEach(this::updateAttributeModifiers);

        MolecularInstabilityEffect.tick(this.getEntity(), this);
        // The box before refreshDimensions; destroyIntersectingBlocks uses it to skip blocks the
        // old box already covered.
        AABB boxBefore = this.getEntity().getBoundingBox();
        if (dimensionsChanged) {
            this.getEntity().refreshDimensions();
        }

        // getCurrentSize recomputes here because the entries were invalidated above.
        if (destructive && this.getCurrentSize() > sizeBefore) {
            this.destroyIntersectingBlocks(boxBefore);
            this.flingIntersectingEntities();
        }
    }

    private void flingIntersectingEntities() {
        LivingEntity entity = this.getEntity();
        // Only for entities larger than normal and only on the server.
        if (this.getCurrentSize() <= 1F || !(entity.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        var random = entity.getRandom();
        // Strength is 0.3 plus 0.05 per unit of size, capped at 1; size 4 gives 0.5, and size 14
        // or more gives the full 1.
        float strength = Math.min(0.3F + this.getCurrentSize() * 0.05F, 1F);

        // Inflated by 0.2 so entities just touching the grown box are included; the entity itself
        // is excluded from the query.
        for (var other : serverLevel.getEntities(entity, entity.getBoundingBox().inflate(0.2))) {
            if (!other.isSpectator() && !other.noPhysics && !other.isPassengerOfSameVehicle(entity)) {
                // Subtracting the other entity's own Y zeroes the vertical part, so the push is
                // horizontal away from this entity's centre.
                var away = other.position().subtract(entity.getX(), other.getY(), entity.getZ());
                var direction = new Vec3(away.x, 0F, away.z);
                // An entity standing right above or below the centre has no usable direction, so a
                // random horizontal one avoids normalizing a zero vector.
                direction = direction.lengthSqr() < 0.0001 ? new Vec3(random.nextFloat() - 0.5F, 0F, random.nextFloat() - 0.5F).normalize() : direction.normalize();
                // The upward part is 0.25 plus a quarter of the strength; hurtMarked flags the
                // velocity change so it is sent to clients.
                other.push(direction.x * strength, 0.25F + strength * 0.25F, direction.z * strength);
                other.hurtMarked = true;
            }
        }
    }

    // only blocks inside the new volume that weren't inside the previous tick's volume matter,
    // so skipping the previously occupied part keeps this cheap
    private void destroyIntersectingBlocks(AABB previousBox) {
        LivingEntity entity = this.getEntity();
        // Also requires the griefing game rule, so growth alone never alters the world when it is
        // off.
        if (this.getCurrentSize() <= 1F || !(entity.level() instanceof ServerLevel serverLevel) || !PalladiumGameRules.allowsPowerGriefing(serverLevel)) {
            return;
        }

        var random = entity.getRandom();
        var box = entity.getBoundingBox();
        // Widened slightly sideways and upward. The bottom is raised by 0.01, so a box sitting a
        // hair into the floor does not reach the block below: minY 63.995 floors to 64 instead of
        // 63.
        var scanBox = new AABB(box.minX - 0.05, box.minY + 0.01, box.minZ - 0.05, box.maxX + 0.05, box.maxY + 0.05, box.maxZ + 0.05);

        // Block bounds are inclusive on both ends, taken by flooring each edge of the scan box.
        int minX = Mth.floor(scanBox.minX);
        int minY = Mth.floor(scanBox.minY);
        int minZ = Mth.floor(scanBox.minZ);
        int maxX = Mth.floor(scanBox.maxX);
        int maxY = Mth.floor(scanBox.maxY);
        int maxZ = Mth.floor(scanBox.maxZ);

        int prevMinX = Mth.floor(previousBox.minX);
        int prevMinY = Mth.floor(previousBox.minY);
        int prevMinZ = Mth.floor(previousBox.minZ);
        // The previous box's upper bound uses ceil minus one, so an edge that lands exactly on a
        // block boundary excludes the next block. For example, maxY 66.0 gives 65, and 65.5 also
        // gives 65.
        int prevMaxX = Mth.ceil(previousBox.maxX) - 1;
        int prevMaxY = Mth.ceil(previousBox.maxY) - 1;
        int prevMaxZ = Mth.ceil(previousBox.maxZ) - 1;

        var pos = new BlockPos.MutableBlockPos();
        int fallingBlocks = 0;
        // Caps the number of falling block entities spawned per call; blocks past the cap are
        // broken with drops instead.
        final int maxFallingBlocks = 64;

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                // Depends only on x and y, so it is computed once per column rather than once per
                // block.
                boolean insidePrevious = x >= prevMinX && x <= prevMaxX && y >= prevMinY && y <= prevMaxY;
                for (int z = minZ; z <= maxZ; z++) {
                    // previously occupied column: the block is either unaffected or already destroyed
                    if (insidePrevious && z >= prevMinZ && z <= prevMaxZ) {
                        // Jumps over the previously covered z range; the loop's z++ then resumes
                        // at prevMaxZ plus one. With a previous range of 10 to 12, z goes from 10
                        // straight to 13.
                        z = prevMaxZ;
                        continue;
                    }

                    pos.set(x, y, z);
                    BlockState state = serverLevel.getBlockState(pos);
                    // Skips air, liquids, unbreakable blocks (negative destroy speed) and blocks
                    // with no collision shape.
                    if (state.isAir() || state.liquid() || state.getDestroySpeed(serverLevel, pos) < 0F || state.getCollisionShape(serverLevel, pos).isEmpty()) {
                        continue;
                    }

                    BlockPos blockPos = pos.immutable();
                    // Permission is checked per block, so a protected position is left intact
                    // while its neighbours may still break.
                    if (!canDestroyBlock(serverLevel, blockPos, state, entity)) {
                        continue;
                    }

                    // Blocks with block entities are never turned into falling blocks; they, like
                    // anything past the cap, are destroyed with drops.
                    if (!state.hasBlockEntity() && fallingBlocks < maxFallingBlocks) {
                        // rubble flies off sideways instead of raining down in a pillar
                        serverLevel.levelEvent(2001, blockPos, Block.getId(state));
                        // fall spawns the falling entity from the block at that position; its
                        // velocity is then overridden to throw it outward.
                        var fallingBlock = FallingBlockEntity.fall(serverLevel, blockPos, state);
                        var away = Vec3.atCenterOf(blockPos).subtract(entity.getX(), 0F, entity.getZ());
                        var direction = new Vec3(away.x, 0F, away.z);
                        direction = direction.lengthSqr() < 0.0001 ? new Vec3(random.nextFloat() - 0.5F, 0F, random.nextFloat() - 0.5F).normalize() : direction.normalize();
                        // Horizontal speed is random in 0.3 to 0.6, and vertical speed in 0.25 to
                        // 0.5.
                        double speed = 0.3 + random.nextFloat() * 0.3;
                        fallingBlock.setDeltaMovement(direction.x * speed, 0.25 + random.nextFloat() * 0.25, direction.z * speed);
                        fallingBlocks++;
                    } else {
                        serverLevel.destroyBlock(blockPos, true);
                    }
                }
            }
        }
    }

    /**
     * Players must be allowed to build, must be able to interact at the position, and the NeoForge
     * break event must not be cancelled; any other entity goes through NeoForge's canEntityDestroy
     * hook.
     */
    private static boolean canDestroyBlock(ServerLevel serverLevel, BlockPos pos, BlockState state, LivingEntity entity) {
        if (entity instanceof ServerPlayer player) {
            return player.mayBuild() && serverLevel.mayInteract(player, pos) && !CommonHooks.fireBlockBreak(serverLevel, player.gameMode.getGameModeForPlayer(), player, pos, state).isCanceled();
        }
        return CommonHooks.canEntityDestroy(serverLevel, pos, entity);
    }

    /**
     * Server only. If no entry of the type remains, its attribute modifiers are removed; otherwise
     * they are rewritten whenever the combined value differs from the last one applied. A change
     * from 2.0 to 2.5 rewrites them, while a repeated 2.5 does nothing.
     */
    private void updateAttributeModifiers(Holder<SizeChangeType> sizeChangeType) {
        if (this.getEntity().level().isClientSide()) {
            return;
        }

        var key = sizeChangeType.unwrapKey().orElseThrow();
        if (!this.hasModifier(key)) {
            this.appliedAttributeValues.remove(key);
            this.removeAttributeModifiers(sizeChangeType);
            return;
        }

        float value = this.getModifierValue(key);
        var prev = this.appliedAttributeValues.get(key);
        // prev is unboxed for the comparison, so this compares numbers, not object identity.
        if (prev == null || prev != value) {
            this.appliedAttributeValues.put(key, value);
            // One id per type, so addOrUpdateTransientModifier replaces the earlier modifier
            // instead of stacking a new one.
            var modifierId = getAttributeModifierId(key);
            sizeChangeType.value().attributes().forEach((attribute, scaling) -> {
                var attributeInstance = this.getEntity().getAttribute(attribute);
                if (attributeInstance != null && scaling.isModifier(attribute)) {
                    attributeInstance.addOrUpdateTransientModifier(new AttributeModifier(
                            modifierId,
                            scaling.amount(value),
                            scaling.operation()
                    ));
                }
            });
        }
    }

    private void removeAttributeModifiers(Holder<SizeChangeType> sizeChangeType) {
        if (this.getEntity().level().isClientSide()) {
            return;
        }

        // Removes by id from every listed attribute, without the isModifier filter used when
        // adding.
        var modifierId = getAttributeModifierId(sizeChangeType.unwrapKey().orElseThrow());
        sizeChangeType.value().attributes().keySet().forEach(attribute -> {
            var attributeInstance = this.getEntity().getAttribute(attribute);
            if (attributeInstance != null) {
                attributeInstance.removeModifier(modifierId);
            }
        });
    }

    private static Identifier getAttributeModifierId(ResourceKey<SizeChangeType> key) {
        // The type's identifier with size_change/ prefixed to its path, so a type ns:tall maps to
        // ns:size_change/tall.
        return key.identifier().withPrefix("size_change/");
    }

    // --- modifier API ---

    public void applyModifier(Holder<SizeChangeType> type, SizeModifierSource source, float size) {
        // A duration of -1 tells startTransitionTo to use the type's own duration.
        this.applyModifier(type, source, size, -1);
    }

    public void applyModifier(Holder<SizeChangeType> type, SizeModifierSource source, float size, int duration) {
        // One entry per type and source pair: the same source reapplying retargets its entry,
        // while different sources of one type stack multiplicatively.
        ModifierKey key = new ModifierKey(type.unwrapKey().orElseThrow(), source);
        // Clamped before the same-target check so requests that clamp to the same value count as
        // equal.
        size = type.value().clamp(size);
        ModifierEntry entry = this.modifiers.get(key);

        if (entry == null) {
            // A new entry starts at normal size 1 and eases toward the requested size.
            entry = new ModifierEntry(1F, 1F, 1F, 0, 0, false);
            entry.startTransitionTo(this.getEntity(), size, type, duration);
            this.modifiers.put(key, entry);
        } else {
            // Repeating the current target is a no-op, unless the entry is being removed, in which
            // case it is revived and retargeted.
            if (!entry.removing && Float.compare(entry.targetValue, size) == 0) {
                return; // already targeting this size
            }
            entry.removing = false;
            entry.startTransitionTo(this.getEntity(), size, type, duration);
        }

        MolecularInstabilityEffect.applyIfUnprotected(this.getEntity(), type, size);
        this.invalidate();
        // Dimensions refresh right away, so a zero-duration change takes effect before the next
        // tick.
        this.getEntity().refreshDimensions();
        this.markForSync();
        this.triggerSizeChanged(type);
    }

    public void removeModifier(Holder<SizeChangeType> type, SizeModifierSource source) {
        // Removal is animated: the entry eases back to 1, and tick drops it once isDone. An entry
        // already being removed is left alone, so repeated calls do not restart its transition.
        ModifierEntry entry = this.modifiers.get(new ModifierKey(type.unwrapKey().orElseThrow(), source));
        if (entry != null && !entry.removing) {
            entry.removing = true;
            entry.startTransitionTo(this.getEntity(), 1F, type);
            this.invalidate();
            this.markForSync();
            this.triggerSizeChanged(type);
        }
    }

    /**
     * Only resolved, not yet removing entries are offered to the predicate; the trigger fires once
     * per affected type.
     */
    public void removeModifiersIf(Predicate<ModifierEntry> predicate) {
        Set<Holder<SizeChangeType>> changed = new LinkedHashSet<>();
        for (ModifierEntry entry : this.modifiers.values()) {
            if (!entry.removing && entry.type != null && predicate.test(entry)) {
                entry.removing = true;
                entry.startTransitionTo(this.getEntity(), 1F, entry.type);
                changed.add(entry.type);
            }
        }
        if (!changed.isEmpty()) {
            this.invalidate();
            this.markForSync();
            changed.forEach(this::triggerSizeChanged);
        }
    }

    /**
     * Starts removal for every source of the given type, with a single invalidate, sync and
     * trigger when anything changed.
     */
    public void removeModifiers(Holder<SizeChangeType> type) {
        var typeKey = type.unwrapKey().orElseThrow();
        boolean changed = false;
        for (var modifier : this.modifiers.entrySet()) {
            ModifierEntry entry = modifier.getValue();
            if (modifier.getKey().type().equals(typeKey)) {
                if (!entry.removing) {
                    entry.removing = true;
                    entry.startTransitionTo(this.getEntity(), 1F, type);
                    changed = true;
                }
            }
        }
        if (changed) {
            this.invalidate();
            this.markForSync();
            this.triggerSizeChanged(type);
        }
    }

    /**
     * Reports the overall target size across all types, not the value of the given type.
     */
    private void triggerSizeChanged(Holder<SizeChangeType> type) {
        if (this.getEntity() instanceof ServerPlayer serverPlayer) {
            PalladiumCriteriaTriggers.SIZE_CHANGED.get().trigger(serverPlayer,
                    type.unwrapKey().orElseThrow().identifier(), this.getTargetSize());
        }
    }

    /**
     * Counts entries that are still easing out during removal, since they stay in the map until
     * tick drops them.
     */
    public boolean hasModifier(ResourceKey<SizeChangeType> type) {
        for (ModifierKey key : this.modifiers.keySet()) {
            if (key.type().equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Multiplies the current values of every entry of the type and clamps the product with the
     * first entry's type. For example, entries at 2 and 3 give 6 before clamping; with no entries
     * the result is 1.
     */
    public float getModifierValue(ResourceKey<SizeChangeType> type) {
        float result = 1F;
        Holder<SizeChangeType> sizeChangeType = null;
        for (var modifier : this.modifiers.entrySet()) {
            if (modifier.getKey().type().equals(type)) {
                result *= modifier.getValue().getCurrentValue();
                if (sizeChangeType == null) {
                    sizeChangeType = modifier.getValue().type;
                }
            }
        }
        return sizeChangeType != null ? sizeChangeType.value().clamp(result) : result;
    }

    // --- computation ---

    private float getCombinedSize(float partialTick, boolean target) {
        // The base size times, once per type, that type's clamped product; target uses target
        // values, otherwise values interpolated by partialTick. For example, base 1, type A
        // entries 2 and 0.5, and type B at 3 give 1 times 1 times 3, which is 3.
        float result = this.baseSize;
        for (ModifierKey key : this.modifiers.keySet()) {
            // The inner loop already folds in every entry of the type, so later keys of the same
            // type are skipped to avoid counting it twice.
            if (!this.isFirstOfType(key)) {
                continue;
            }
            float product = 1F;
            Holder<SizeChangeType> sizeChangeType = null;
            for (var modifier : this.modifiers.entrySet()) {
                if (modifier.getKey().type().equals(key.type())) {
                    ModifierEntry entry = modifier.getValue();
                    product *= target ? entry.targetValue : entry.getContribution(partialTick);
                    if (sizeChangeType == null) {
                        sizeChangeType = entry.type;
                    }
                }
            }
            result *= sizeChangeType != null ? sizeChangeType.value().clamp(product) : product;
        }
        return result;
    }

    /**
     * Whether the key is the first one of its size change type, so each type is combined only once.
     */
    private boolean isFirstOfType(ModifierKey key) {
        // Identity comparison works because key comes from this same key set.
        for (ModifierKey other : this.modifiers.keySet()) {
            if (other.type().equals(key.type())) {
                return other == key;
            }
        }
        return false;
    }

    /**
     * Removes all modifiers and sets the base size.
     */
    public void setSize(float size) {
        {
            // Attribute modifiers are removed while the entries still tell which types were
            // applied; once the maps are cleared, nothing would point to them.
            var types = new LinkedHashMap<ResourceKey<SizeChangeType>, Holder<SizeChangeType>>();
            this.modifiers.forEach((key, entry) -> {
                if (entry.type != null) {
                    types.put(key.type(), entry.type);
                }
            });
            types.values().forEach(this::removeAttributeModifiers);
            this.appliedAttributeValues.clear();
        }
        this.modifiers.clear();
        this.unresolvedModifiers.clear();
        this.baseSize = size;
        this.invalidate();
        this.getEntity().refreshDimensions();
        this.markForSync();
    }

    public static EntitySizeChangeHandler get(LivingEntity entity) {
        return PalladiumEntityData.get(entity, PalladiumEntityDataTypes.SIZE_CHANGE.get());
    }

    /**
     * Not cached: interpolates each entry between its previous and current tick values.
     */
    public float getSize(float partialTick) {
        return this.getCombinedSize(partialTick, false);
    }

    /**
     * Always the value at partialTick 1, recomputed only after an invalidate.
     */
    public float getCurrentSize() {
        this.validate();
        return this.cachedSize;
    }

    public float getSpeedMultiplier() {
        return this.getMultiplier(Attributes.MOVEMENT_SPEED);
    }

    public float getJumpMultiplier() {
        return this.getMultiplier(Attributes.JUMP_STRENGTH);
    }

    public float getGravityMultiplier() {
        return this.getMultiplier(Attributes.GRAVITY);
    }

    public float getDamageMultiplier() {
        return this.getMultiplier(Attributes.ATTACK_DAMAGE);
    }

    public float getStepHeightMultiplier() {
        return this.getMultiplier(Attributes.STEP_HEIGHT);
    }

    public float getPunchDamageMultiplier() {
        return this.getMultiplier(PalladiumAttributes.PUNCH_DAMAGE.getDelegate());
    }

    /**
     * Returns the size multiplier for the specified attribute, cached until the size changes.
     */
    public float getMultiplier(Holder<Attribute> attribute) {
        // validate runs first, so a lookup never returns a multiplier computed before the last
        // change.
        this.validate();
        Float cached = this.cachedMultipliers.get(attribute);
        if (cached == null) {
            cached = computeMultiplier(attribute);
            this.cachedMultipliers.put(attribute, cached);
        }
        return cached;
    }

    private void invalidate() {
        this.dirty = true;
    }

    /**
     * Invalidation is cheap and the recomputation is lazy, so several changes in one tick cost
     * only one recompute.
     */
    private void validate() {
        if (this.dirty) {
            this.dirty = false;
            this.cachedMultipliers.clear();
            this.cachedSize = this.getCombinedSize(1F, false);
        }
    }

    /**
     * The base size times, per type, the type's multiplier for the attribute at that type's
     * combined value. Entries with no resolved type, which readSync can leave behind, multiply in
     * their raw value instead.
     */
    private float computeMultiplier(Holder<Attribute> attribute) {
        float result = this.baseSize;
        for (var modifier : this.modifiers.entrySet()) {
            Holder<SizeChangeType> type = modifier.getValue().type;
            if (type == null) {
                // unresolved type: use the raw value
                result *= modifier.getValue().getCurrentValue();
                continue;
            }
            if (isFirstTypedModifier(modifier.getKey())) {
                result *= type.value().multiplier(attribute, this.getModifierValue(modifier.getKey().type()));
            }
        }
        return result;
    }

    /**
     * True when key is reached before any earlier resolved entry of the same type; earlier entries
     * of that type with no type are ignored.
     */
    private boolean isFirstTypedModifier(ModifierKey key) {
        for (var modifier : this.modifiers.entrySet()) {
            if (modifier.getKey().equals(key)) {
                return true;
            }
            if (modifier.getValue().type != null && modifier.getKey().type().equals(key.type())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses target values, so it gives the size the entity is heading to, still clamped per type.
     */
    public float getTargetSize() {
        return this.getCombinedSize(1F, true);
    }

    public boolean isTransitioning() {
        for (ModifierEntry entry : this.modifiers.values()) {
            if (entry.isTransitioning()) {
                return true;
            }
        }
        return false;
    }

    public float getBaseSize() {
        return this.baseSize;
    }

    public Map<ModifierKey, ModifierEntry> getModifiers() {
        // A read-only view of the live map, so it reflects later changes; the entries themselves
        // expose only getters.
        return Collections.unmodifiableMap(this.modifiers);
    }

    /**
     * The trails of all size change types that are mid-transition.
     */
    public List<Identifier> getActiveTrailIds() {
        // Not de-duplicated: a type with several transitioning sources contributes its trails once
        // per entry.
        List<Identifier> ids = new ArrayList<>();
        for (ModifierEntry entry : this.modifiers.values()) {
            if (entry.isTransitioning() && entry.type != null) {
                ids.addAll(entry.type.value().trails());
            }
        }
        return ids;
    }

    @Override
    public void writeSync(RegistryFriendlyByteBuf buf, boolean initial, boolean self) {
        // Only resolved modifiers are sent; unresolved saved ones are not.
        buf.writeFloat(this.baseSize);
        MODIFIERS_STREAM_CODEC.encode(buf, this.modifiers);
    }

    @Override
    public void readSync(RegistryFriendlyByteBuf buf, boolean initial) {
        this.baseSize = buf.readFloat();
        // Replaces all state with the received copy. Entries whose type is missing from this
        // side's registry stay in modifiers with a null type, unlike in init.
        this.modifiers.clear();
        MODIFIERS_STREAM_CODEC.decode(buf).forEach((key, entry) -> {
            entry.resolveType(this.registryAccess(), key.type());
            this.modifiers.put(key, entry);
        });
        this.invalidate();
        this.getEntity().refreshDimensions();
    }

    @Override
    public Codec<EntitySizeChangeHandler> codec() {
        return CODEC;
    }

    @Override
    public void copyFrom(PalladiumEntityData<LivingEntity, EntitySizeChangeHandler> o) {
        // Entries are deep-copied so the two handlers never share mutable transitions; the type
        // holders themselves are shared.
        if (o instanceof EntitySizeChangeHandler sizeChangeHandler) {
            this.baseSize = sizeChangeHandler.baseSize;
            this.modifiers.clear();
            sizeChangeHandler.modifiers.forEach((key, entry) -> this.modifiers.put(key, entry.copy()));
            this.unresolvedModifiers.clear();
            sizeChangeHandler.unresolvedModifiers.forEach((key, entry) -> this.unresolvedModifiers.put(key, entry.copy()));
            this.invalidate();
        }
    }

    // --- data distribution helpers ---

    private static Map<ModifierKey, ModifierEntry> decodeModifiers(List<SavedModifier> list) {
        // If a key repeats in the list, the later entry overwrites the earlier one but keeps the
        // first one's position.
        Map<ModifierKey, ModifierEntry> map = new LinkedHashMap<>();
        list.forEach(saved -> map.put(saved.key(), saved.entry()));
        return map;
    }

    private static List<SavedModifier> encodeModifiers(Map<ModifierKey, ModifierEntry> map) {
        return map.entrySet().stream().map(entry -> new SavedModifier(entry.getKey(), entry.getValue())).toList();
    }

    /**
     * Flattens the key's fields and the entry's fields into one saved object.
     */
    private record SavedModifier(ModifierKey key, ModifierEntry entry) {

        private static final Codec<SavedModifier> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ModifierKey.MAP_CODEC.forGetter(SavedModifier::key),
                ModifierEntry.MAP_CODEC.forGetter(SavedModifier::entry)
        ).apply(instance, SavedModifier::new));

    }

    // --- inner types ---

    public record ModifierKey(ResourceKey<SizeChangeType> type, SizeModifierSource source) {
        public static final MapCodec<ModifierKey> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                ResourceKey.codec(PalladiumRegistryKeys.SIZE_CHANGE_TYPE).fieldOf("type").forGetter(ModifierKey::type),
                SizeModifierSource.CODEC.fieldOf("source").forGetter(ModifierKey::source)
        ).apply(instance, ModifierKey::new));
        public static final StreamCodec<FriendlyByteBuf, ModifierKey> STREAM_CODEC = StreamCodec.composite(
                ResourceKey.streamCodec(PalladiumRegistryKeys.SIZE_CHANGE_TYPE), ModifierKey::type,
                SizeModifierSource.STREAM_CODEC, ModifierKey::source,
                ModifierKey::new);
    }

    /**
     * One animated factor. previousValue is neither saved nor synced; the constructor sets it to
     * currentValue, so loaded entries do not interpolate from a stale value.
     */
    public static class ModifierEntry {
        public static final MapCodec<ModifierEntry> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.FLOAT.optionalFieldOf("current_value", 1F).forGetter(e -> e.currentValue),
                Codec.FLOAT.optionalFieldOf("start_value", 1F).forGetter(e -> e.startValue),
                Codec.FLOAT.optionalFieldOf("target_value", 1F).forGetter(e -> e.targetValue),
                Codec.INT.optionalFieldOf("transition_ticks", 0).forGetter(e -> e.transitionTicks),
                Codec.INT.optionalFieldOf("max_transition_ticks", 0).forGetter(e -> e.maxTransitionTicks),
                Codec.BOOL.optionalFieldOf("removing", false).forGetter(e -> e.removing)
        ).apply(instance, ModifierEntry::new));
        public static final Codec<ModifierEntry> CODEC = MAP_CODEC.codec();
        public static final StreamCodec<ByteBuf, ModifierEntry> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.FLOAT, e -> e.currentValue,
                ByteBufCodecs.FLOAT, e -> e.startValue,
                ByteBufCodecs.FLOAT, e -> e.targetValue,
                ByteBufCodecs.VAR_INT, e -> e.transitionTicks,
                ByteBufCodecs.VAR_INT, e -> e.maxTransitionTicks,
                ByteBufCodecs.BOOL, e -> e.removing,
                ModifierEntry::new);
        /**
         * currentValue is the eased value now, and previousValue is last tick's value for
         * partial-tick interpolation. transitionTicks counts down to 0 against maxTransitionTicks.
         */
        private float currentValue;
        private float previousValue;
        private float startValue;
        private float targetValue;
        private int transitionTicks;
        private int maxTransitionTicks;
        private boolean removing;
        /**
         * Null until startTransitionTo or resolveType sets it.
         */
        @Nullable
        private Holder<SizeChangeType> type;

        public ModifierEntry(float currentValue, float startValue, float targetValue, int transitionTicks, int maxTransitionTicks, boolean removing) {
            this.currentValue = currentValue;
            this.previousValue = currentValue;
            this.startValue = startValue;
            this.targetValue = targetValue;
            this.transitionTicks = transitionTicks;
            this.maxTransitionTicks = maxTransitionTicks;
            this.removing = removing;
        }

        /**
         * Each call moves one tick along the ease. With 20 total ticks, the first call gives
         * progress 0.05; the last call snaps exactly to the target.
         */
        void tick() {
            this.previousValue = this.currentValue;

            if (this.transitionTicks > 0) {
                this.transitionTicks--;
                // An entry with ticks left but no total, as loaded data can give, jumps straight
                // to full progress.
                float progress = this.maxTransitionTicks > 0 ? (1F - (float) this.transitionTicks / this.maxTransitionTicks) : 1F;
                float easedProgress = this.type != null ? this.type.value().easing().apply(progress) : progress;

                this.currentValue = this.transitionTicks == 0 ? this.targetValue : Mth.lerp(easedProgress, this.startValue, this.targetValue);
                if (this.type != null) {
                    // The clamp range takes whichever of the type limits or the start and target
                    // values is wider, so an easing that overshoots stays inside it and a start
                    // outside the type limits is not cut off.
                    float lower = Math.min(this.type.value().minSize(), Math.min(this.startValue, this.targetValue));
                    float upper = Math.max(this.type.value().maxSize(), Math.max(this.startValue, this.targetValue));
                    this.currentValue = Math.clamp(this.currentValue, lower, upper);
                }
            }
        }

        void startTransitionTo(Entity entity, float target, Holder<SizeChangeType> type) {
            this.startTransitionTo(entity, target, type, -1);
        }

        /**
         * Sounds play only on the server, picked by comparing the target to the current value; an
         * equal target plays nothing.
         */
        void startTransitionTo(Entity entity, float target, Holder<SizeChangeType> type, int durationOverride) {
            this.type = type;
            int duration = durationOverride >= 0 ? durationOverride : type.value().duration();
            if (!entity.level().isClientSide()) {
                if (target > this.currentValue && type.value().enlargeSound().isPresent()) {
                    var soundId = type.value().enlargeSound().get().getAsIdentifier(DataContext.forEntity(entity));
                    if (soundId != null) {
                        PlayerUtil.playSoundToAll(entity.level(), entity.getX(), entity.getEyeY(), entity.getZ(), 50, soundId, entity.getSoundSource());
                    }
                } else if (target < this.currentValue && type.value().shrinkSound().isPresent()) {
                    var soundId = type.value().shrinkSound().get().getAsIdentifier(DataContext.forEntity(entity));
                    if (soundId != null) {
                        PlayerUtil.playSoundToAll(entity.level(), entity.getX(), entity.getEyeY(), entity.getZ(), 50, soundId, entity.getSoundSource());
                    }
                }
            }
            // A zero or negative duration snaps every value, previousValue included, so there is
            // no interpolation across the jump.
            if (duration <= 0) {
                this.currentValue = target;
                this.previousValue = target;
                this.startValue = target;
                this.targetValue = target;
                this.transitionTicks = 0;
                this.maxTransitionTicks = 0;
            } else {
                // The transition starts from the current value, so retargeting mid-transition
                // continues from where the entry is.
                this.startValue = this.currentValue;
                this.targetValue = target;
                this.transitionTicks = duration;
                this.maxTransitionTicks = duration;
            }
        }

        void resolveType(RegistryAccess registryAccess, ResourceKey<SizeChangeType> key) {
            // Runs only while unresolved; a key missing from the registry leaves type null, while
            // a missing registry throws.
            if (this.type == null) {
                this.type = registryAccess.lookupOrThrow(PalladiumRegistryKeys.SIZE_CHANGE_TYPE).get(key).orElse(null);
            }
        }

        float getContribution(float partialTick) {
            // At partialTick 1 the current value is returned directly, without interpolating.
            if (partialTick == 1F) {
                return this.currentValue;
            }
            return Mth.lerp(partialTick, this.previousValue, this.currentValue);
        }

        boolean isDone() {
            // Only entries being removed ever finish; an applied entry that reaches its target
            // stays.
            return this.removing && this.transitionTicks == 0;
        }

        boolean isTransitioning() {
            return this.transitionTicks > 0;
        }

        ModifierEntry copy() {
            // The constructor resets previousValue and leaves type null, so both are copied over
            // explicitly.
            ModifierEntry copy = new ModifierEntry(this.currentValue, this.startValue, this.targetValue, this.transitionTicks, this.maxTransitionTicks, this.removing);
            copy.previousValue = this.previousValue;
            copy.type = this.type;
            return copy;
        }

        public float getCurrentValue() {
            return this.currentValue;
        }

        public float getStartValue() {
            return this.startValue;
        }

        public float getTargetValue() {
            return this.targetValue;
        }

        public int getTransitionTicks() {
            return this.transitionTicks;
        }

        public int getMaxTransitionTicks() {
            return this.maxTransitionTicks;
        }

        public boolean isRemoving() {
            return this.removing;
        }

        @Nullable
        public Holder<SizeChangeType> getType() {
            return this.type;
        }
    }

}
