/*
 * Sends the mode the player picked from the client to the server. The server resolves the ability
 * reference for the sending player and asks ModeSwitchAbility to apply the mode key.
 */
package net.threetag.palladium.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.power.ability.AbilityReference;
import net.threetag.palladium.power.ability.ModeSwitchAbility;

/**
 * Tells the server which mode the player picked in a mode switch ability's menu.
 */
public record SelectModePacket(AbilityReference reference, String modeKey) implements CustomPacketPayload {

    public static final Type<SelectModePacket> TYPE = new Type<>(Palladium.id("select_mode"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SelectModePacket> STREAM_CODEC = StreamCodec.composite(
            AbilityReference.STREAM_CODEC, SelectModePacket::reference,
            ByteBufCodecs.STRING_UTF8, SelectModePacket::modeKey,
            SelectModePacket::new
    );

    @Override
    public Type<SelectModePacket> type() {
        return TYPE;
    }

    public static void handle(SelectModePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            var instance = packet.reference.getInstance(context.player());
            // Two failures share this one warning: a reference that resolves to nothing, and a
            // mode key that setMode rejects. Because of the short-circuit, setMode is never called
            // with a null instance.
            if (instance == null || !ModeSwitchAbility.setMode(context.player(), instance, packet.modeKey)) {
                Palladium.LOGGER.warn("{} picked unknown mode '{}' of {}", context.player().getDisplayName().getString(), packet.modeKey, packet.reference);
            }
        });
    }
}
