// Stand-in for the game's item: a registered kind of thing with default components.
package net.minecraft.world.item;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Util;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import org.jetbrains.annotations.Nullable;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.ItemLike;

import java.util.Objects;

public class Item implements ItemLike {

    public static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");
    public static final Identifier BASE_ATTACK_SPEED_ID = Identifier.withDefaultNamespace("base_attack_speed");

    private final DataComponentMap components;
    private final String descriptionId;

    public Item(Properties properties) {
        Objects.requireNonNull(properties.id, "Item id not set");
        this.descriptionId = Util.makeDescriptionId("item", properties.id.identifier());
        this.components = properties.components.build();
    }

    public DataComponentMap components() {
        return this.components;
    }

    public String getDescriptionId() {
        return this.descriptionId;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public float getAttackDamageBonus(Entity target, float damage, DamageSource source) {
        return 0F;
    }

    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
    }

    @Override
    public Item asItem() {
        return this;
    }

    /**
     * Gives the description id, where the game gives the registry name.
     */
    @Override
    public String toString() {
        return this.descriptionId;
    }

    /**
     * What a tooltip is built with: the registries, when there are any.
     */
    public interface TooltipContext {
        @Nullable
        HolderLookup.Provider registries();

        static TooltipContext of(@Nullable HolderLookup.Provider registries) {
            return () -> registries;
        }
    }

    public static class Properties {

        /**
         * Only stack size and rarity start set here, while the game gives every item a wider set
         * of default components.
         */
        private final DataComponentMap.Builder components = DataComponentMap.builder()
                .set(DataComponents.MAX_STACK_SIZE, 64)
                .set(DataComponents.RARITY, Rarity.COMMON);
        private ResourceKey<Item> id;

        public <T> Properties component(DataComponentType<T> type, T value) {
            this.components.set(type, value);
            return this;
        }

        public Properties stacksTo(int size) {
            return this.component(DataComponents.MAX_STACK_SIZE, size);
        }

        public Properties durability(int durability) {
            this.component(DataComponents.MAX_DAMAGE, durability);
            this.component(DataComponents.MAX_STACK_SIZE, 1);
            return this.component(DataComponents.DAMAGE, 0);
        }

        public Properties rarity(Rarity rarity) {
            return this.component(DataComponents.RARITY, rarity);
        }

        public Properties attributes(ItemAttributeModifiers modifiers) {
            return this.component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
        }

        public Properties enchantable(int value) {
            return this.component(DataComponents.ENCHANTABLE, new Enchantable(value));
        }

        /**
         * Armor of the material for the piece: durability, armor, toughness and knockback resistance in its slot,
         * enchantability and the slot it is worn in.
         */
        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            var group = EquipmentSlotGroup.bySlot(type.getSlot());
            var id = Identifier.withDefaultNamespace("armor." + type.getName());
            var modifiers = ItemAttributeModifiers.builder()
                    .add(Attributes.ARMOR, new AttributeModifier(id, material.defense().getOrDefault(type, 0), AttributeModifier.Operation.ADD_VALUE), group)
                    .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, material.toughness(), AttributeModifier.Operation.ADD_VALUE), group);
            if (material.knockbackResistance() > 0) {
                modifiers.add(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(id, material.knockbackResistance(), AttributeModifier.Operation.ADD_VALUE), group);
            }
            this.durability(type.getDurability(material.durability())).attributes(modifiers.build());
            if (material.enchantmentValue() > 0) {
                this.enchantable(material.enchantmentValue());
            }
            // The game's equippable also carries the material's equip sound and model, and its
            // armor gets the material's repair ingredient, but neither is set here.
            return this.equippable(type.getSlot());
        }

        public Properties equippable(EquipmentSlot slot) {
            return this.component(DataComponents.EQUIPPABLE, new Equippable(slot));
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public ResourceKey<Item> id() {
            return this.id;
        }
    }
}
