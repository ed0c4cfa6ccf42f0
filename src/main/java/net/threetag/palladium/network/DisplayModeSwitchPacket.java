/*
 * Names an ability and a mode key for the client. It has no handler of its own, because
 * PalladiumNetwork sends it to ModeSwitchPopup::handle.
 */
package net.threetag.palladium.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.power.ability.AbilityReference;

/**
 * Tells the client which mode a mode switch ability switched to, so it can show it.
 */
public record DisplayModeSwitchPacket(AbilityReference reference, String modeKey) implements CustomPacketPayload {

    public static final Type<DisplayModeSwitchPacket> TYPE = new Type<>(Palladium.id("display_mode_switch"));

    /**
     * On the wire the reference comes first, then the mode key as a UTF-8 string. Both sides use
     * this one codec, so changing the order changes the format for both.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DisplayModeSwitchPacket> STREAM_CODEC = StreamCodec.composite(
            AbilityReference.STREAM_CODEC, DisplayModeSwitchPacket::reference,
            ByteBufCodecs.STRING_UTF8, DisplayModeSwitchPacket::modeKey,
            DisplayModeSwitchPacket::new
    );

    @Override
    public Type<DisplayModeSwitchPacket> type() {
        return TYPE;
    }
}
