/*
 * Carries the serialized bytes of one entity data type for one entity from the server to the
 * client. The client finds the entity in its current level and passes the bytes to
 * PalladiumEntityData.receive, together with the data type id and the initial flag.
 */
package net.threetag.palladium.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.threetag.palladium.Palladium;
import net.threetag.palladium.entity.data.PalladiumEntityData;

/**
 * Sends one kind of an entity's {@link PalladiumEntityData} from the server to a client.
 */
public record SyncEntityDataPacket(int entityId, Identifier dataType, boolean initial, byte[] data) implements CustomPacketPayload {

    public static final Type<SyncEntityDataPacket> TYPE = new Type<>(Palladium.id("sync_entity_data"));

    /**
     * This codec treats the data as opaque bytes. The data type named by dataType writes and reads
     * them, so this codec does not change when a data type's format changes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncEntityDataPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SyncEntityDataPacket::entityId,
            Identifier.STREAM_CODEC, SyncEntityDataPacket::dataType,
            ByteBufCodecs.BOOL, SyncEntityDataPacket::initial,
            ByteBufCodecs.BYTE_ARRAY, SyncEntityDataPacket::data,
            SyncEntityDataPacket::new
    );

    @Override
    public Type<SyncEntityDataPacket> type() {
        return TYPE;
    }

    public static void handle(SyncEntityDataPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The client level is null before a world is joined. In that case, and for an entity
            // id this client does not know, the update is dropped.
            var level = Minecraft.getInstance().level;
            var entity = level != null ? level.getEntity(packet.entityId) : null;
            if (entity != null) {
                PalladiumEntityData.receive(entity, packet.dataType, packet.initial, packet.data);
            }
        });
    }
}
