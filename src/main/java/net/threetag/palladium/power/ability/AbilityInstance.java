/*
 * Holds one entity's copy of an ability: its unlocked and enabled flags, its data component values
 * and a state object the ability creates. On the server, tick works out both flags from the
 * ability's conditions, key and energy bars, and marks the entity's powers for sync when either
 * flag changes. writeSync and readSync carry the flags and components to the client, where tick
 * still fires the hooks when enabled flips. saveComponents and loadComponents store the component
 * values as JSON.
 */
package net.threetag.palladium.power.ability;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.component.DelayedDataComponentMap;
import net.threetag.palladium.logic.context.DataContext;
import net.threetag.palladium.power.PowerInstance;
import net.threetag.palladium.power.energybar.EnergyBarUsage;

import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * An ability of a power an entity has: whether it is unlocked and enabled, its data components and its state.
 * The server decides whether it is enabled; clients get that with the entity's powers and run the same hooks.
 */
public class AbilityInstance<T extends Ability> {

    private final T ability;
    private final PowerInstance powerInstance;
    private final String key;
    private final Runnable markForSync;
    /**
     * Component values keyed by type. A LinkedHashMap keeps the order they were added, so
     * writeSync and saveComponents walk them the same way each time. loadComponents restores only
     * types already present, but set can add new ones.
     */
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
    /**
     * Made once by the ability and never replaced; abilities keep mutable data inside it, as
     * TransformationAbility does with a long array.
     */
    private final Object state;
    private boolean unlocked;
    private boolean enabled;
    /**
     * The enabled value the hooks last saw. Comparing it with enabled in tick makes firstTick and
     * lastTick run once per change, on each side.
     */
    private boolean wasEnabled;
    /**
     * keyHeld follows the key as the client reports it; keyToggled flips on each fresh press.
     */
    private boolean keyHeld;
    private boolean keyToggled;

    public AbilityInstance(T ability, PowerInstance powerInstance, String key, Runnable markForSync) {
        this.ability = ability;
        this.powerInstance = powerInstance;
        this.key = key;
        this.markForSync = markForSync;
        // Defaults come from the ability's own registration and are copied out of the built map,
        // so set and readSync can replace them later.
        var components = DataComponentMap.builder();
        ability.registerDataComponents(components);
        var built = components.build();
        built.keySet().forEach(type -> this.components.put(type, built.get(type)));
        this.state = ability.createState();
    }

    public T getAbility() {
        return this.ability;
    }

    public PowerInstance getPowerInstance() {
        return this.powerInstance;
    }

    public AbilityReference getReference() {
        return new AbilityReference(this.powerInstance.getPowerId(), this.key);
    }

    public boolean isUnlocked() {
        return this.unlocked;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public Object getState() {
        return this.state;
    }

    @SuppressWarnings("unchecked")
    public <V> V getOrDefault(DataComponentType<V> type, V defaultValue) {
        // Also returns defaultValue for types the ability never registered.
        return (V) this.components.getOrDefault(type, defaultValue);
    }

    /**
     * Changes a data component and sends it to the clients.
     */
    public <V> void set(DataComponentType<V> type, V value) {
        this.setSilently(type, value);
        // Runs after the put so the next sync carries the new value.
        this.markForSync.run();
    }

    /**
     * Changes a data component without sending it; clients get it with the next sync.
     */
    public <V> void setSilently(DataComponentType<V> type, V value) {
        this.components.put(type, value);
    }

    /**
     * The ability key was pressed or released (sent by the client).
     */
    public void keyPressed(boolean pressed) {
        // Only a press edge flips the toggle, so repeated pressed=true messages while the key is
        // down change nothing. For example, press, press, release, press leaves keyToggled true,
        // true, true, false.
        if (pressed && !this.keyHeld) {
            this.keyToggled = !this.keyToggled;
        }
        this.keyHeld = pressed;
    }

    public void tick(LivingEntity entity) {
        // Only the server decides the flags; the client keeps whatever readSync last set.
        if (!entity.level().isClientSide()) {
            var context = DataContext.forAbility(entity, this);
            var stateManager = this.ability.getStateManager();
            // With no key configured this is false, but isEnabled then ignores it. HELD follows
            // keyHeld and TOGGLE follows keyToggled.
            boolean keyActive = stateManager.key().map(key -> key == AbilityStateManager.KeyBehaviour.HELD ? this.keyHeld : this.keyToggled).orElse(false);
            boolean unlocked = stateManager.isUnlocked(context);
            // A locked ability is never enabled, and one whose energy bars fall short turns off on
            // the tick they do.
            boolean enabled = unlocked && stateManager.isEnabled(context, keyActive) && this.hasEnergy();
            // Syncs only when a flag flips; component changes are synced by set instead.
            if (unlocked != this.unlocked || enabled != this.enabled) {
                this.unlocked = unlocked;
                this.enabled = enabled;
                this.markForSync.run();
            }
        }

        // Runs on both sides after the server has updated enabled, so firstTick sees the new state
        // on the same tick.
        if (this.enabled != this.wasEnabled) {
            this.wasEnabled = this.enabled;
            if (this.enabled) {
                this.ability.firstTick(entity, this);
            } else {
                this.ability.lastTick(entity, this);
            }
        }

        // The ability's tick decides whether this tick costs energy. Only the server drains the
        // bars, each by its usage amount, clamped at 0 by EnergyBarInstance. Bars the power lacks
        // are skipped.
        if (this.ability.tick(entity, this, this.enabled) && !entity.level().isClientSide()) {
            for (EnergyBarUsage usage : this.ability.getEnergyBarUsages()) {
                var bar = this.powerInstance.getEnergyBars().get(usage.energyBar());
                if (bar != null) {
                    bar.add(-usage.amount());
                }
            }
        }
    }

    /**
     * Ends the ability when its power is taken away.
     */
    public void stop(LivingEntity entity) {
        // If the ability was off, there is nothing to end. Clearing both flags stops the next tick
        // from calling lastTick a second time.
        if (this.wasEnabled) {
            this.enabled = this.wasEnabled = false;
            this.ability.lastTick(entity, this);
        }
    }

    private boolean hasEnergy() {
        for (EnergyBarUsage usage : this.ability.getEnergyBarUsages()) {
            var bar = this.powerInstance.getEnergyBars().get(usage.energyBar());
            // Each usage needs its bar present, holding at least its amount, and not empty. For
            // example, bar 5 with amount 3 passes, bar 2 with amount 3 fails, and bar 0 fails even
            // with amount 0. With no usages the result is true.
            if (bar == null || bar.get() < usage.amount() || bar.get() == 0) {
                return false;
            }
        }
        return true;
    }

    public void writeSync(RegistryFriendlyByteBuf buf) {
        // The layout is unlocked, enabled, the component count, then an identifier and a JSON
        // string per component; readSync reads it back in this exact order.
        buf.writeBoolean(this.unlocked);
        buf.writeBoolean(this.enabled);
        buf.writeVarInt(this.components.size());
        this.components.forEach((type, value) -> {
            buf.writeIdentifier(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type));
            buf.writeUtf(encode(type, value).toString());
        });
    }

    @SuppressWarnings("unchecked")
    private static <V> JsonElement encode(DataComponentType<V> type, Object value) {
        // Throws if the codec can't encode the value, which aborts the write or save in progress.
        return type.codec().encodeStart(JsonOps.INSTANCE, (V) value).getOrThrow();
    }

    public DelayedDataComponentMap saveComponents() {
        // Turns each component into its registry identifier paired with its encoded JSON.
        return new DelayedDataComponentMap(this.components.keySet().stream().collect(Collectors.toMap(BuiltInRegistries.DATA_COMPONENT_TYPE::getKey, type -> encode(type, this.components.get(type)))));
    }

    public void loadComponents(DelayedDataComponentMap saved) {
        // Ids that no longer resolve, types this instance doesn't hold, and values that fail to
        // parse are skipped, leaving the value set in the constructor.
        saved.components().forEach((id, json) -> Optional.ofNullable(BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id)).filter(this.components::containsKey)
                .ifPresent(type -> type.codec().parse(JsonOps.INSTANCE, json).ifSuccess(value -> this.components.put(type, value))));
    }

    /**
     * Reads what {@link #writeSync} wrote into the client's instance (if the client knows the ability), and
     * tells the ability which data components changed.
     */
    public static void readSync(RegistryFriendlyByteBuf buf, @Nullable AbilityInstance<?> instance, LivingEntity entity) {
        boolean unlocked = buf.readBoolean();
        boolean enabled = buf.readBoolean();
        Map<DataComponentType<?>, Optional<?>> changes = new LinkedHashMap<>();
        int count = buf.readVarInt();
        // Each entry is read even with no instance or an unknown type, so the buffer stays aligned
        // for the data after it.
        for (int i = 0; i < count; i++) {
            var type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(buf.readIdentifier());
            var json = JsonParser.parseString(buf.readUtf());
            if (instance != null && type != null) {
                // Unlike loadComponents, a value that fails to parse throws here.
                var value = type.codec().parse(JsonOps.INSTANCE, json).getOrThrow();
                // put returns the previous value, and only values that differ from it count as
                // changes; a synced value equal to the old one adds no patch entry.
                if (!value.equals(instance.components.put(type, value))) {
                    changes.put(type, Optional.of(value));
                }
            }
        }
        // The flags are set without running hooks; the client's next tick compares enabled with
        // wasEnabled and fires them.
        if (instance != null) {
            instance.unlocked = unlocked;
            instance.enabled = enabled;
            if (!changes.isEmpty()) {
                instance.ability.onComponentsSynced(entity, instance, new DataComponentPatch(changes));
            }
        }
    }
}
