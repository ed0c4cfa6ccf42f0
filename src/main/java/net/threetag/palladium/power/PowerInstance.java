/*
 * A power as held by one entity, with one EnergyBarInstance and one AbilityInstance for each key
 * the power defines. Both kinds of instance share the handler's markForSync callback, and ticking
 * the power ticks each of its abilities.
 */
package net.threetag.palladium.power;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.energybar.EnergyBarInstance;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A power an entity has: an instance of each of the power's abilities and energy bars.
 */
public class PowerInstance {

    private final Holder.Reference<Power> power;
    private final Map<String, AbilityInstance<?>> abilities = new LinkedHashMap<>();
    private final Map<String, EnergyBarInstance> energyBars = new LinkedHashMap<>();

    public PowerInstance(Holder.Reference<Power> power, Runnable markForSync) {
        this.power = power;
        // Bars and abilities keep the key order of the power's definition, which is the order that
        // sync writes and reads them in.
        power.value().energyBars().forEach((key, configuration) -> this.energyBars.put(key, new EnergyBarInstance(configuration, markForSync)));
        // Each ability instance gets this power and its own key, so it can find its way back to
        // its owner.
        power.value().abilities().forEach((key, ability) -> this.abilities.put(key, new AbilityInstance<>(ability, this, key, markForSync)));
    }

    public Identifier getPowerId() {
        return this.power.key().identifier();
    }

    public int getPriority() {
        return this.power.value().priority();
    }

    /**
     * The maps are filled only in the constructor. Callers get live views that cannot be modified.
     */
    public Map<String, AbilityInstance<?>> getAbilities() {
        return Collections.unmodifiableMap(this.abilities);
    }

    public Map<String, EnergyBarInstance> getEnergyBars() {
        return Collections.unmodifiableMap(this.energyBars);
    }

    public void tick(LivingEntity entity) {
        // Every ability ticks, enabled or not, and each one decides its own state.
        this.abilities.values().forEach(ability -> ability.tick(entity));
    }
}
