// Stand-in for the game's groups of equipment slots an attribute modifier applies in.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import net.minecraft.util.StringRepresentable;

import java.util.List;

public enum EquipmentSlotGroup implements StringRepresentable {
    ANY("any"),
    MAINHAND("mainhand", EquipmentSlot.MAINHAND),
    OFFHAND("offhand", EquipmentSlot.OFFHAND),
    HAND("hand", EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND),
    FEET("feet", EquipmentSlot.FEET),
    LEGS("legs", EquipmentSlot.LEGS),
    CHEST("chest", EquipmentSlot.CHEST),
    HEAD("head", EquipmentSlot.HEAD),
    ARMOR("armor", EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD),
    BODY("body", EquipmentSlot.BODY);

    public static final Codec<EquipmentSlotGroup> CODEC = StringRepresentable.fromEnum(EquipmentSlotGroup::values);

    private final String name;
    private final List<EquipmentSlot> slots;

    EquipmentSlotGroup(String name, EquipmentSlot... slots) {
        this.name = name;
        this.slots = List.of(slots);
    }

    public static EquipmentSlotGroup bySlot(EquipmentSlot slot) {
        for (EquipmentSlotGroup group : values()) {
            if (group.slots.equals(List.of(slot))) {
                return group;
            }
        }
        return ANY;
    }

    public boolean test(EquipmentSlot slot) {
        return this == ANY || this.slots.contains(slot);
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }
}
