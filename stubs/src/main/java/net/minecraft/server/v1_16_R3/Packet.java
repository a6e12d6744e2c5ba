// Stand-in for Minecraft 1.16.5's Packet: what the server sends to a player's client.
package net.minecraft.server.v1_16_R3;

public interface Packet {
}
