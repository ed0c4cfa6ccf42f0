// Stand-in for the game's built-in items (a few).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class Items {

    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item.Properties().durability(1561).attributes(weapon(6, -2.4)));
    public static final Item TRIDENT = register("trident", new Item.Properties().durability(250).attributes(weapon(8, -2.9)));
    /**
     * Unlike the game's iron helmet and chestplate, these carry no armor attribute modifiers.
     */
    public static final Item IRON_HELMET = register("iron_helmet", new Item.Properties().durability(165).equippable(EquipmentSlot.HEAD));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new Item.Properties().durability(240).equippable(EquipmentSlot.CHEST));

    private static ItemAttributeModifiers weapon(double damage, double speed) {
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID, damage, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(Item.BASE_ATTACK_SPEED_ID, speed, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .build();
    }

    private static Item register(String name, Item.Properties properties) {
        var key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key.identifier(), new Item(properties.setId(key)));
    }
}
