// Stand-in for the game's network packet.
package net.minecraft.network.protocol;

public interface Packet {
}
