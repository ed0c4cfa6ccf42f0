/*
 * Holds the powers of a living entity, keyed by power id, and keeps them in step with saved data
 * and with clients. Loaded data waits in saved until init resolves it against the power registry
 * and builds the live PowerInstance entries. save turns those entries back into the same shape. On
 * the server, writeSync streams every power, energy bar and ability, and readSync rebuilds the
 * client side from that stream, removing powers that are no longer present.
 */
package net.threetag.palladium.power;

import com.google.common.collect.Maps;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.component.DelayedDataComponentMap;
import net.threetag.palladium.entity.data.PalladiumEntityData;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.registry.PalladiumRegistryKeys;

import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The powers of a living entity. Powers are given and taken through {@link #addPower} and {@link #removePower}.
 */
public class EntityPowerHandler extends PalladiumEntityData<LivingEntity, EntityPowerHandler> {

    /**
     * The handler is stored as a map from power id to SavedPower. Loading only fills saved, and
     * the live instances are built later in init.
     */
    public static final Codec<EntityPowerHandler> CODEC = Codec.unboundedMap(Identifier.CODEC, SavedPower.CODEC)
            .xmap(EntityPowerHandler::new, EntityPowerHandler::save);

    /**
     * A LinkedHashMap keeps the order of insertion. Ticking, syncing and saving all walk powers in
     * that order.
     */
    private final Map<Identifier, PowerInstance> powers = new LinkedHashMap<>();
    /**
     * Loaded data that has not been resolved yet. It is only read in init.
     */
    private Map<Identifier, SavedPower> saved;

    public EntityPowerHandler() {
        this(Map.of());
    }

    private EntityPowerHandler(Map<Identifier, SavedPower> saved) {
        this.saved = saved;
    }

    @Override
    protected void init() {
        // Saved powers are looked up again; a power that no longer exists is dropped
        var lookup = this.registryAccess().lookupOrThrow(PalladiumRegistryKeys.POWER);
        // Each saved id is looked up in the power registry. For a power that is found, the saved
        // energy bar values and ability components are applied to a fresh instance. Saved bar keys
        // that the power no longer defines are skipped, and an ability with no saved entry starts
        // from an empty component map.
        this.saved.forEach((id, savedPower) -> lookup.get(ResourceKey.create(PalladiumRegistryKeys.POWER, id)).ifPresentOrElse(power -> {
            var instance = new PowerInstance(power, this::markForSync);
            savedPower.energyBars().forEach((key, bar) -> {
                var energyBar = instance.getEnergyBars().get(key);
                if (energyBar != null) {
                    // The override is set before the value, so that set works against the maximum
                    // that was restored.
                    energyBar.setOverriddenMaxValue(bar.overriddenMax());
                    energyBar.set(bar.value());
                }
            });
            instance.getAbilities().forEach((key, ability) -> ability.loadComponents(savedPower.abilities().getOrDefault(key, DelayedDataComponentMap.EMPTY)));
            this.powers.put(id, instance);
        }, () -> Palladium.LOGGER.warn("Removed unknown power {} from {}", id, this.getEntity())));
        // Emptying saved means a second call to init adds nothing, and it releases the loaded data
        // once the live instances exist.
        this.saved = Map.of();
    }

    public Collection<PowerInstance> getPowers() {
        // This is a read-only live view, so powers can only be changed through addPower and
        // removePower.
        return Collections.unmodifiableCollection(this.powers.values());
    }

    @Nullable
    public PowerInstance getPowerInstance(Identifier powerId) {
        return this.powers.get(powerId);
    }

    /**
     * @return false if the entity already has the power
     */
    public boolean addPower(Holder.Reference<Power> power) {
        // A power is identified by its registry key, so adding the same power twice returns false
        // and leaves the existing instance untouched.
        var id = power.key().identifier();
        if (this.powers.containsKey(id)) {
            return false;
        }
        // The new instance gets markForSync, so later changes to its bars and abilities also flag
        // this handler.
        this.powers.put(id, new PowerInstance(power, this::markForSync));
        this.markForSync();
        return true;
    }

    /**
     * Takes the power away; its enabled abilities get their last tick.
     *
     * @return false if the entity didn't have the power
     */
    public boolean removePower(Identifier powerId) {
        var instance = this.powers.remove(powerId);
        if (instance == null) {
            return false;
        }
        // Every ability is given stop, and, as documented, only the ones that are enabled get
        // their last tick.
        instance.getAbilities().values().forEach(ability -> ability.stop(this.getEntity()));
        this.markForSync();
        return true;
    }

    @Override
    public void tick() {
        // Ticks every power, and through it every ability, whether or not the ability is enabled.
        this.powers.values().forEach(power -> power.tick(this.getEntity()));
    }

    @Override
    public void writeSync(RegistryFriendlyByteBuf buf, boolean initial, boolean self) {
        // Wire format per power: the id, the number of bars, then for each bar its key, value and
        // overridden max plus one, then the number of abilities, then for each ability its key and
        // its own sync data. readSync must read the fields in this exact order.
        buf.writeVarInt(this.powers.size());
        this.powers.forEach((id, power) -> {
            buf.writeIdentifier(id);
            buf.writeVarInt(power.getEnergyBars().size());
            power.getEnergyBars().forEach((key, bar) -> {
                buf.writeUtf(key);
                buf.writeVarInt(bar.get());
                // Adding one moves the -1 that marks "no override" to 0, which keeps the VarInt
                // non-negative. For example, an override of 20 is sent as 21, and no override is
                // sent as 0.
                buf.writeVarInt(bar.getOverriddenMax() + 1);
            });
            buf.writeVarInt(power.getAbilities().size());
            power.getAbilities().forEach((key, ability) -> {
                buf.writeUtf(key);
                ability.writeSync(buf);
            });
        });
    }

    @Override
    public void readSync(RegistryFriendlyByteBuf buf, boolean initial) {
        // The received ids are collected so that powers missing from this sync can be removed
        // afterwards.
        var lookup = this.registryAccess().lookupOrThrow(PalladiumRegistryKeys.POWER);
        var received = new HashSet<Identifier>();
        int count = buf.readVarInt();
        for (int i = 0; i < count; i++) {
            var id = buf.readIdentifier();
            received.add(id);
            var instance = this.powers.get(id);
            // A power that the client does not have yet is created from the registry. If the id is
            // unknown on this side, instance stays null and its data is still read.
            if (instance == null) {
                var power = lookup.get(ResourceKey.create(PalladiumRegistryKeys.POWER, id));
                instance = power.map(p -> new PowerInstance(p, this::markForSync)).orElse(null);
                if (instance != null) {
                    this.powers.put(id, instance);
                }
            }
            int bars = buf.readVarInt();
            for (int j = 0; j < bars; j++) {
                var key = buf.readUtf();
                var bar = instance != null ? instance.getEnergyBars().get(key) : null;
                // The value and the max are read even when the bar is unknown, so the buffer stays
                // aligned for the entries that follow.
                int value = buf.readVarInt();
                // Subtracting one undoes the shift made in writeSync, so a received 0 becomes -1
                // again.
                int overriddenMax = buf.readVarInt() - 1;
                if (bar != null) {
                    bar.setOverriddenMaxValue(overriddenMax);
                    bar.set(value);
                }
            }
            int abilities = buf.readVarInt();
            for (int j = 0; j < abilities; j++) {
                var key = buf.readUtf();
                AbilityInstance<?> ability = instance != null ? instance.getAbilities().get(key) : null;
                // A null ability is passed on deliberately, so that AbilityInstance.readSync can
                // consume its bytes without applying them.
                AbilityInstance.readSync(buf, ability, this.getEntity());
            }
        }
        // Any power the server no longer sent is removed, and its abilities are stopped, just as
        // removePower does.
        this.powers.keySet().removeIf(id -> {
            if (!received.contains(id)) {
                this.powers.get(id).getAbilities().values().forEach(ability -> ability.stop(this.getEntity()));
                return true;
            }
            return false;
        });
    }

    private Map<Identifier, SavedPower> save() {
        Map<Identifier, SavedPower> saved = new LinkedHashMap<>();
        this.powers.forEach((id, power) -> {
            Map<String, SavedEnergyBar> bars = new LinkedHashMap<>();
            power.getEnergyBars().forEach((key, bar) -> bars.put(key, new SavedEnergyBar(bar.get(), bar.getOverriddenMax())));
            // Ability components are stored through a lazily transformed view of the ability map,
            // so saveComponents runs when the codec reads each entry.
            saved.put(id, new SavedPower(bars, Maps.transformValues(power.getAbilities(), AbilityInstance::saveComponents)));
        });
        return saved;
    }

    @Override
    public Codec<EntityPowerHandler> codec() {
        return CODEC;
    }

    private record SavedPower(Map<String, SavedEnergyBar> energyBars, Map<String, DelayedDataComponentMap> abilities) {
        static final Codec<SavedPower> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.unboundedMap(Codec.STRING, SavedEnergyBar.CODEC).optionalFieldOf("energy_bars", Map.of()).forGetter(SavedPower::energyBars),
                Codec.unboundedMap(Codec.STRING, DelayedDataComponentMap.CODEC).optionalFieldOf("abilities", Map.of()).forGetter(SavedPower::abilities)
        ).apply(instance, SavedPower::new));
    }

    /**
     * When overridden_max is missing it loads as -1, the same value that writeSync sends as 0.
     */
    private record SavedEnergyBar(int value, int overriddenMax) {
        static final Codec<SavedEnergyBar> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.fieldOf("value").forGetter(SavedEnergyBar::value),
                Codec.INT.optionalFieldOf("overridden_max", -1).forGetter(SavedEnergyBar::overriddenMax)
        ).apply(instance, SavedEnergyBar::new));
    }
}
