/*
 * Lets a sneaking player who may build swap their hand and armor items with an armor stand in one
 * main-hand click, if the server config allows it. The event handler checks the player and the
 * stand, asks canSwap for the config gate, then walks the equipment slots, filtering them with
 * isSwappable, isBound and isLocked. Only the server moves items. Either side cancels the event
 * with SUCCESS once it counts a swap.
 */
package net.threetag.palladium.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.threetag.palladium.config.PalladiumServerConfig;

@EventBusSubscriber(modid = "palladium")
public class ArmorStandInteractions {

    @SubscribeEvent
    static void onEntityInteract(PlayerInteractEvent.EntityInteract e) {
        // Off-hand events are ignored, so a click that fires once per hand swaps only once.
        if (e.getHand() == InteractionHand.MAIN_HAND && e.getTarget() instanceof ArmorStand stand) {
            Player player = e.getEntity();

            if (!player.isShiftKeyDown() || stand.isMarker() || player.isSpectator() || !player.mayBuild()) {
                return;
            }

            if (!canSwap(stand)) {
                return;
            }

            boolean clientSide = player.level().isClientSide();
            boolean swapped = false;

            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (!isSwappable(slot)) {
                    continue;
                }

                // Hand slots are skipped on stands without arms.
                if (slot.getType() != EquipmentSlot.Type.HAND || stand.showArms()) {
                    ItemStack playerStack = player.getItemBySlot(slot);
                    ItemStack standStack = stand.getItemBySlot(slot);

                    if (playerStack.isEmpty() && standStack.isEmpty()) {
                        continue;
                    }

                    // A non-creative player's item with the prevent-armor-change effect stays on;
                    // the stand's item in that slot is not taken either.
                    if (isBound(player, playerStack)) {
                        continue;
                    }

                    // The client skips the lock check, so it counts a swap for any slot that
                    // passes the earlier tests.
                    if (!clientSide) {
                        if (isLocked(stand, slot, standStack)) {
                            continue;
                        }

                        // Both stacks are already held in locals, so writing the player's slot
                        // first loses nothing.
                        player.setItemSlot(slot, standStack);
                        stand.setItemSlot(slot, playerStack);
                    }

                    swapped = true;
                }
            }

            // Cancelling with SUCCESS keeps the vanilla armor stand interaction from also running
            // for this click.
            if (swapped) {
                e.setCanceled(true);
                e.setCancellationResult(InteractionResult.SUCCESS);
            }
        }
    }

    public static boolean canSwap(ArmorStand stand) {
        return switch (PalladiumServerConfig.ARMOR_STAND_SWAP.get()) {
            case ALL -> true;
            case SUIT_STANDS -> stand instanceof SuitStand;
            case NONE -> false;
        };
    }

    public static boolean isSwappable(EquipmentSlot slot) {
        return slot.getType() == EquipmentSlot.Type.HAND || slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR;
    }

    private static boolean isBound(Player player, ItemStack stack) {
        return !player.isCreative() && EnchantmentHelper.has(stack, EnchantmentEffectComponents.PREVENT_ARMOR_CHANGE);
    }

    /**
     * disabledSlots holds three bits per slot at offsets 0 (locked), 8 (no taking) and 16 (no
     * placing); a slot whose getFilterBit(0) is 3 uses bits 3, 11 and 19.
     */
    private static boolean isLocked(ArmorStand stand, EquipmentSlot slot, ItemStack standStack) {
        int disabledSlots = stand.disabledSlots;

        // Checks for the "lock" bit
        if ((disabledSlots & (1 << slot.getFilterBit(0))) != 0) {
            return true;
        }

        if (standStack.isEmpty()) {
            // Checks for the "disable placing on empty slot" bit
            return (disabledSlots & (1 << slot.getFilterBit(16))) != 0;
        } else {
            // Checks for the "disable taking from slot" bit
            return (disabledSlots & (1 << slot.getFilterBit(8))) != 0;
        }
    }

    public enum SwapMode {
        ALL, SUIT_STANDS, NONE
    }
}
