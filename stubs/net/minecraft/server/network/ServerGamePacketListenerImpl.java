// Stand-in for the game's server end of a player's connection: it records the packets sent to the player.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;

import java.util.ArrayList;
import java.util.List;

public class ServerGamePacketListenerImpl {

    public final List<Packet> sentPackets = new ArrayList<>();

    public void send(Packet packet) {
        this.sentPackets.add(packet);
    }
}
