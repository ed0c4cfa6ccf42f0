/*
 * Reports an offhand attack to the server as a single entity id. The server looks that id up in
 * the player's level and hands the result to the player's dual wielding data.
 */
package net.threetag.palladium.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.entity.data.PalladiumEntityData;
import net.threetag.palladium.entity.data.PalladiumEntityDataTypes;

/**
 * Tells the server that the player attacked with its offhand, at the entity it looked at (-1 for none).
 */
public record OffhandAttackPacket(int targetId) implements CustomPacketPayload {

    public static final Type<OffhandAttackPacket> TYPE = new Type<>(Palladium.id("offhand_attack"));
    /**
     * The id is written as a VarInt. Small non-negative ids take one byte, while the -1 that means
     * "no target" takes five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OffhandAttackPacket> STREAM_CODEC = StreamCodec.composite(ByteBufCodecs.VAR_INT, OffhandAttackPacket::targetId, OffhandAttackPacket::new);

    @Override
    public Type<OffhandAttackPacket> type() {
        return TYPE;
    }

    public static void handle(OffhandAttackPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            var player = context.player();
            // The id is used exactly as it was sent. For -1, or for an id that is not in the
            // player's level, getEntity yields null, and attack receives that null.
            PalladiumEntityData.get(player, PalladiumEntityDataTypes.DUAL_WIELDING.get()).attack(player.level().getEntity(packet.targetId));
        });
    }
}
