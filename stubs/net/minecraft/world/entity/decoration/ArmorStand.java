// Stand-in for the game's armor stand: its equipment, whether it shows arms or is a marker, and its locked slots.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {

    /**
     * Slot flags: bits from 0 lock a slot, from 8 stop taking from it, from 16 stop placing into it.
     */
    public int disabledSlots;
    private boolean showArms;
    private boolean marker;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    public boolean showArms() {
        return this.showArms;
    }

    public boolean isMarker() {
        return this.marker;
    }
}
