/*
 * Points at one energy bar by power id and bar name, and finds it through the entity's power
 * handler.
 */
package net.threetag.palladium.power.energybar;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.PowerUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Names an energy bar of a power.
 */
public record EnergyBarReference(Identifier power, String energyBar) {

    @Nullable
    public EnergyBarInstance getBar(LivingEntity entity) {
        var handler = PowerUtil.getPowerHandler(entity);
        var power = handler != null ? handler.getPowerInstance(this.power) : null;
        // Null when the entity has no power handler, lacks the power, or the power has no bar by
        // that name.
        return power != null ? power.getEnergyBars().get(this.energyBar) : null;
    }

    @Override
    public String toString() {
        // Power id and bar name joined by '#'.
        return this.power + "#" + this.energyBar;
    }
}
