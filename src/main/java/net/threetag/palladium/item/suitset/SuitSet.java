package net.threetag.palladium.item.suitset;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.ArmorType;

import java.util.Map;

/**
 * The armor pieces that belong together as one suit.
 */
public record SuitSet(Map<ArmorType, Item> pieces) {
}
