// Stand-in for the game's equippable component: the slot an item is worn in.
package net.minecraft.world.item.equipment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.entity.EquipmentSlot;

public record Equippable(EquipmentSlot slot) {

    public static final Codec<Equippable> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            EquipmentSlot.CODEC.fieldOf("slot").forGetter(Equippable::slot)
    ).apply(instance, Equippable::new));
}
