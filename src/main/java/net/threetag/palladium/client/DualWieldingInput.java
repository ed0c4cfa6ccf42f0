/*
 * Handles the client's use key. When the main hand would use an item while dual wielding is
 * active, it asks the server for an offhand attack on the targeted entity. It also spends the
 * client's own offhand charge and cancels the normal use and swing. Any other interaction passes
 * through untouched.
 */
package net.threetag.palladium.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.threetag.palladium.entity.data.PalladiumEntityData;
import net.threetag.palladium.entity.data.PalladiumEntityDataTypes;
import net.threetag.palladium.network.OffhandAttackPacket;
import net.threetag.palladium.power.ability.DualWieldingAbility;

/**
 * With dual wielding active, the use key attacks with the offhand instead.
 */
@EventBusSubscriber(modid = "palladium", value = Dist.CLIENT)
public class DualWieldingInput {

    @SubscribeEvent
    static void onUseKey(InputEvent.InteractionKeyMappingTriggered e) {
        var minecraft = Minecraft.getInstance();
        var player = minecraft.player;
        // Offhand triggers and attack triggers pass through unchanged; all four conditions must
        // hold.
        if (e.isUseItem() && e.getHand() == InteractionHand.MAIN_HAND && player != null && DualWieldingAbility.isActive(player)) {
            // With no hit result, the packet carries -1 as the entity id.
            PacketDistributor.sendToServer(new OffhandAttackPacket(minecraft.hitResult != null ? minecraft.hitResult.getEntity().getId() : -1));
            // The client's offhand charge isn't synced, so it is spent here too
            PalladiumEntityData.get(player, PalladiumEntityDataTypes.DUAL_WIELDING.get()).resetAttackStrengthTicker();
            // Cancelling stops the item use, and turning the swing off keeps the main hand still.
            e.setSwingHand(false);
            e.setCanceled(true);
        }
    }
}
