// Stand-in for the game's equipment slots of an entity.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import net.minecraft.util.StringRepresentable;

public enum EquipmentSlot implements StringRepresentable {
    MAINHAND(Type.HAND, 0, "mainhand"),
    OFFHAND(Type.HAND, 5, "offhand"),
    FEET(Type.HUMANOID_ARMOR, 1, "feet"),
    LEGS(Type.HUMANOID_ARMOR, 2, "legs"),
    CHEST(Type.HUMANOID_ARMOR, 3, "chest"),
    HEAD(Type.HUMANOID_ARMOR, 4, "head"),
    BODY(Type.ANIMAL_ARMOR, 6, "body");

    public static final Codec<EquipmentSlot> CODEC = StringRepresentable.fromEnum(EquipmentSlot::values);

    private final Type type;
    private final int filterFlag;
    private final String name;

    EquipmentSlot(Type type, int filterFlag, String name) {
        this.type = type;
        this.filterFlag = filterFlag;
        this.name = name;
    }

    /**
     * The bit of this slot in a set of slot flags that starts at the given offset.
     */
    public int getFilterBit(int offset) {
        return this.filterFlag + offset;
    }

    public Type getType() {
        return this.type;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }

    public enum Type {
        HAND, HUMANOID_ARMOR, ANIMAL_ARMOR
    }
}
