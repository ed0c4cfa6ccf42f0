package net.threetag.palladium.mixin;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.ItemStack;

/**
 * Access to the thrown trident's loyalty and shine values and to how it reads loyalty from its stack.
 */
public interface ThrownTridentAccessor {

    static EntityDataAccessor<Byte> palladium$getLoyaltyData() {
        return ThrownTrident.ID_LOYALTY;
    }

    static EntityDataAccessor<Boolean> palladium$getFoilData() {
        return ThrownTrident.ID_FOIL;
    }

    byte palladium$getLoyaltyFromItem(ItemStack stack);
}
