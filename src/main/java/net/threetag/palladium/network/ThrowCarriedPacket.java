/*
 * A payload with no fields. Its arrival asks the server to make the player throw whatever the
 * player's carry handler holds.
 */
package net.threetag.palladium.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.entity.EntityCarryHandler;

/**
 * Tells the server that the player right-clicked nothing, which throws what it carries.
 */
public record ThrowCarriedPacket() implements CustomPacketPayload {

    public static final Type<ThrowCarriedPacket> TYPE = new Type<>(Palladium.id("throw_carried"));
    /**
     * Nothing is encoded, and the decoder always returns a new empty record.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ThrowCarriedPacket> STREAM_CODEC = StreamCodec.of((buf, packet) -> {
    }, buf -> new ThrowCarriedPacket());

    @Override
    public Type<ThrowCarriedPacket> type() {
        return TYPE;
    }

    public static void handle(ThrowCarriedPacket packet, IPayloadContext context) {
        // The packet has no direction or target, so throwCarried works only from the player's own
        // state on the server.
        context.enqueueWork(() -> EntityCarryHandler.get(context.player()).throwCarried());
    }
}
