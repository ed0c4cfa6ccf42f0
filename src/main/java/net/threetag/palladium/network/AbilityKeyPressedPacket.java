/*
 * Carries a key press or release for one ability from the client to the server. The codec writes
 * the ability reference and then one boolean, and the handler resolves that reference against the
 * sending player before passing the flag to the ability instance.
 */
package net.threetag.palladium.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.power.ability.AbilityReference;

/**
 * Tells the server that the player pressed or released the key of one of its abilities.
 */
public record AbilityKeyPressedPacket(AbilityReference reference, boolean pressed) implements CustomPacketPayload {

    public static final Type<AbilityKeyPressedPacket> TYPE = new Type<>(Palladium.id("ability_key_pressed"));

    public static final StreamCodec<RegistryFriendlyByteBuf, AbilityKeyPressedPacket> STREAM_CODEC = StreamCodec.composite(
            AbilityReference.STREAM_CODEC, AbilityKeyPressedPacket::reference,
            ByteBufCodecs.BOOL, AbilityKeyPressedPacket::pressed,
            AbilityKeyPressedPacket::new
    );

    @Override
    public Type<AbilityKeyPressedPacket> type() {
        return TYPE;
    }

    public static void handle(AbilityKeyPressedPacket packet, IPayloadContext context) {
        // The work is queued so that the lookup and keyPressed run on the game thread instead of
        // the network thread.
        context.enqueueWork(() -> {
            var instance = packet.reference.getInstance(context.player());
            // If the reference resolves to no instance for this player, the packet is dropped
            // silently.
            if (instance != null) {
                instance.keyPressed(packet.pressed);
            }
        });
    }
}
