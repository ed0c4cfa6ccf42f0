// Stand-in for the game's thrown trident: loyalty and shine taken from its stack, as synced values.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.threetag.palladium.mixin.ThrownTridentAccessor;

public class ThrownTrident extends AbstractArrow implements ThrownTridentAccessor {

    public static final EntityDataAccessor<Byte> ID_LOYALTY = SynchedEntityData.defineId(ThrownTrident.class, EntityDataSerializers.BYTE);
    public static final EntityDataAccessor<Boolean> ID_FOIL = SynchedEntityData.defineId(ThrownTrident.class, EntityDataSerializers.BOOLEAN);

    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(ID_LOYALTY, (byte) 0);
        builder.define(ID_FOIL, false);
    }

    /**
     * Reads the loyalty level directly and on either side, while the game asks the enchantment
     * effects for return acceleration and only on a server.
     */
    public byte getLoyaltyFromItem(ItemStack stack) {
        return (byte) Mth.clamp(EnchantmentHelper.getItemEnchantmentLevel(Enchantments.LOYALTY, stack), 0, 127);
    }

    @Override
    public byte palladium$getLoyaltyFromItem(ItemStack stack) {
        return this.getLoyaltyFromItem(stack);
    }
}
