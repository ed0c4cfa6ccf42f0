/*
 * Keeps a separate attack cooldown for a player's offhand and makes offhand hits by briefly
 * turning the offhand weapon into the mainhand one. tick advances that counter and restarts it
 * when a different item enters the offhand; attack checks the ability and the target, then
 * attackWithOffHand swaps the inventory slots, the attribute modifiers and vanilla's cooldown
 * counter around a call to Player.attack, and restores all three afterwards. The codec builds a
 * fresh handler from no fields, so neither the counter nor the snapshot is saved.
 */
package net.threetag.palladium.entity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.threetag.palladium.entity.data.PalladiumEntityData;
import net.threetag.palladium.power.ability.DualWieldingAbility;

import org.jetbrains.annotations.Nullable;

/**
 * Manages the offhand attack strength when wielding items in both hands via {@link DualWieldingAbility}.
 * Attacking with the offhand runs the vanilla attack with the weapon swapped into the mainhand, so all attribute
 * effects (like weapons) are applied correctly.
 */
public class DualWieldingHandler extends PalladiumEntityData<Player, DualWieldingHandler> {

    public static final Codec<DualWieldingHandler> CODEC = MapCodec.unit(DualWieldingHandler::new).codec();

    /**
     * Cap for the counter. Any value at or above the current attack-strength delay already yields
     * full strength.
     */
    private static final int MAX_TICKS = 1000; // to prevent overflow
    /**
     * Extra distance added to the player's entity interaction range when canAttack checks reach.
     */
    private static final double REACH_LEEWAY = 1.0;

    /**
     * Starts at the cap, so a newly created handler can strike at full strength at once.
     */
    private int attackStrengthTicker = MAX_TICKS;
    /**
     * Copy of last tick's offhand stack, kept so that later changes to the live stack show up as a
     * mismatch.
     */
    private ItemStack lastOffHandItem = ItemStack.EMPTY;

    @Override
    public void tick() {
        this.attackStrengthTicker = Math.min(this.attackStrengthTicker + 1, MAX_TICKS);

        ItemStack offHandItem = this.getEntity().getOffhandItem();

        // matches also compares count and components, while isSameItem compares only the item. A
        // changed count or component just refreshes the snapshot; a different item restarts the
        // cooldown.
        if (!ItemStack.matches(this.lastOffHandItem, offHandItem)) {
            if (!ItemStack.isSameItem(this.lastOffHandItem, offHandItem)) {
                this.resetAttackStrengthTicker();
            }

            this.lastOffHandItem = offHandItem.copy();
        }
    }

    public void resetAttackStrengthTicker() {
        this.attackStrengthTicker = 0;
    }

    public float getAttackStrengthScale(float partialTick) {
        // Example: with a delay of 12.5 ticks, a ticker of 5 and a partialTick of 0.5, the result
        // is 5.5 / 12.5 = 0.44; from 12.5 ticks on it is clamped to 1.
        return Mth.clamp((this.attackStrengthTicker + partialTick) / this.getEntity().getCurrentItemAttackStrengthDelay(), 0.0F, 1.0F);
    }

    /**
     * Attacks with the offhand weapon (if {@link DualWieldingAbility} is active and the player is a server player).
     */
    public void attack(@Nullable Entity target) {
        // Runs on the server only, and spectators never attack.
        if (this.getEntity() instanceof ServerPlayer player && DualWieldingAbility.isActive(player) && !player.isSpectator()) {
            if (target != null && this.canAttack(player, target)) {
                this.attackWithOffHand(player, target);
            }

            // The cooldown restarts and the offhand swings even when the target is null or
            // rejected, so a missed swing still costs a full cooldown.
            this.resetAttackStrengthTicker();
            player.swing(InteractionHand.OFF_HAND, false);
        }
    }

    private boolean canAttack(ServerPlayer player, Entity target) {
        // Rejects the player itself, dropped items, experience orbs and arrows, an offhand item
        // not enabled in this level, and targets beyond interaction range plus REACH_LEEWAY.
        return target != player
                && !(target instanceof ItemEntity)
                && !(target instanceof ExperienceOrb)
                && !(target instanceof AbstractArrow)
                && player.getOffhandItem().isItemEnabled(player.level().enabledFeatures())
                && player.isWithinEntityInteractionRange(target, REACH_LEEWAY);
    }

    /**
     * Runs {@link Player#attack(Entity)} while the offhand weapon is temporarily in the mainhand and the modifiers of
     * both hands are swapped accordingly.
     */
    private void attackWithOffHand(ServerPlayer player, Entity target) {
        Inventory inventory = player.getInventory();
        int selectedSlot = inventory.getSelectedSlot();
        ItemStack mainHandItem = player.getMainHandItem();
        ItemStack offHandItem = player.getOffhandItem();
        List<Modifier> mainHandModifiers = modifiers(mainHandItem);
        List<Modifier> offHandModifiers = modifiers(offHandItem);
        // Player.attack takes its strength from this vanilla counter. Saving it lets the offhand
        // counter stand in during the hit, and the mainhand cooldown comes back untouched
        // afterwards.
        int strengthTicker = player.attackStrengthTicker;

        // Both lists hold the modifiers each stack grants in the MAINHAND slot. Removing the
        // mainhand item's modifiers and adding the offhand item's makes attributes such as damage
        // reflect the offhand weapon.
        swapModifiers(player, mainHandModifiers, offHandModifiers);
        inventory.setItem(selectedSlot, offHandItem);
        inventory.setItem(Inventory.SLOT_OFFHAND, mainHandItem);
        player.attackStrengthTicker = this.attackStrengthTicker;

        // finally undoes every swap even if the attack throws.
        try {
            player.attack(target);
        } finally {
            // The selected slot is read back instead of reusing offHandItem, because the attack
            // may have replaced the stack there; whatever is found goes back to the offhand.
            ItemStack swappedItem = inventory.getItem(selectedSlot);
            inventory.setItem(selectedSlot, mainHandItem);
            inventory.setItem(Inventory.SLOT_OFFHAND, swappedItem);
            swapModifiers(player, offHandModifiers, mainHandModifiers);
            player.attackStrengthTicker = strengthTicker;
        }
    }

    private static List<Modifier> modifiers(ItemStack stack) {
        List<Modifier> modifiers = new ArrayList<>();
        stack.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> modifiers.add(new Modifier(attribute, modifier)));
        return modifiers;
    }

    private static void swapModifiers(Player player, List<Modifier> remove, List<Modifier> add) {
        for (Modifier modifier : remove) {
            AttributeInstance attribute = player.getAttribute(modifier.attribute());

            if (attribute != null) {
                attribute.removeModifier(modifier.modifier().id());
            }
        }

        for (Modifier modifier : add) {
            AttributeInstance attribute = player.getAttribute(modifier.attribute());

            // addTransientModifier rejects an id that is already applied, so ids still present are
            // skipped. Transient modifiers are not saved with the player.
            if (attribute != null && !attribute.hasModifier(modifier.modifier().id())) {
                attribute.addTransientModifier(modifier.modifier());
            }
        }
    }

    @Override
    public Codec<DualWieldingHandler> codec() {
        return CODEC;
    }

    /**
     * Attribute and modifier pair gathered by modifiers(), so the same list can be removed now and
     * added back later.
     */
    private record Modifier(Holder<Attribute> attribute, AttributeModifier modifier) {

    }
}
