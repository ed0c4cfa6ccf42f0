// Stand-in for the loader's packet sending: server and client share one process, so a payload is encoded
// through its codec into a real buffer, decoded again and handed to the other side's handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import java.util.Map;

public class PacketDistributor {

    /**
     * Nothing is sent when the player has no client here, unlike the loader.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player.client != null && player.client.player != null) {
            deliver(PayloadRegistrar.TO_CLIENT, payload, player, player.client.player);
        }
    }

    /**
     * Without an integrated server the payload is dropped; the loader sends it over the
     * connection.
     */
    public static void sendToServer(CustomPacketPayload payload) {
        var client = Minecraft.getInstance();
        var server = client.getSingleplayerServer();
        if (server != null) {
            server.getPlayers().stream().filter(p -> p.client == client).findFirst()
                    .ifPresent(player -> deliver(PayloadRegistrar.TO_SERVER, payload, player, player));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<net.minecraft.resources.Identifier, PayloadRegistrar.Registration<?>> registrations, CustomPacketPayload payload, Player sender, Player receiver) {
        var registration = (PayloadRegistrar.Registration<T>) registrations.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), sender.level().registryAccess());
        registration.codec().encode(buf, (T) payload);
        T received = registration.codec().decode(new RegistryFriendlyByteBuf(buf, receiver.level().registryAccess()));
        registration.handler().handle(received, () -> receiver);
    }
}
