/*
 * Registers the mod's eight payloads with NeoForge when the payload handler event fires. Each
 * entry pairs a payload type and codec with the handler that runs on the receiving side.
 */
package net.threetag.palladium.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.threetag.palladium.client.ModeSwitchPopup;

@EventBusSubscriber(modid = "palladium")
public class PalladiumNetwork {

    @SubscribeEvent
    static void registerPayloads(RegisterPayloadHandlersEvent e) {
        // Every payload is registered under version "1". The first three entries are handled on
        // the client and the last five on the server. DisplayModeSwitchPacket is routed to
        // ModeSwitchPopup::handle because the record defines no handle method.
        e.registrar("1")
                .playToClient(SyncEntityDataPacket.TYPE, SyncEntityDataPacket.STREAM_CODEC, SyncEntityDataPacket::handle)
                .playToClient(SyncRecipesPacket.TYPE, SyncRecipesPacket.STREAM_CODEC, SyncRecipesPacket::handle)
                .playToClient(DisplayModeSwitchPacket.TYPE, DisplayModeSwitchPacket.STREAM_CODEC, ModeSwitchPopup::handle)
                .playToServer(AbilityKeyPressedPacket.TYPE, AbilityKeyPressedPacket.STREAM_CODEC, AbilityKeyPressedPacket::handle)
                .playToServer(ResetComboPacket.TYPE, ResetComboPacket.STREAM_CODEC, ResetComboPacket::handle)
                .playToServer(ThrowCarriedPacket.TYPE, ThrowCarriedPacket.STREAM_CODEC, ThrowCarriedPacket::handle)
                .playToServer(OffhandAttackPacket.TYPE, OffhandAttackPacket.STREAM_CODEC, OffhandAttackPacket::handle)
                .playToServer(SelectModePacket.TYPE, SelectModePacket.STREAM_CODEC, SelectModePacket::handle);
    }
}
