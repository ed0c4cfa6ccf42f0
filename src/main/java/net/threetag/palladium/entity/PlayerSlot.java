package net.threetag.palladium.entity;

import com.mojang.serialization.Codec;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * A slot of a player that something can be worn or held in.
 */
public record PlayerSlot(EquipmentSlot slot) {

    public static final Codec<PlayerSlot> CODEC = EquipmentSlot.CODEC.xmap(PlayerSlot::new, PlayerSlot::slot);
}
