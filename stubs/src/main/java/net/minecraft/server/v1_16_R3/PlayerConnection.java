// Stand-in for Minecraft 1.16.5's player connection: a sent packet shows on standard output.
package net.minecraft.server.v1_16_R3;

public class PlayerConnection {
  private final String name;

  public PlayerConnection(String name) {
    this.name = name;
  }

  public void sendPacket(Packet packet) {
    System.out.println("[" + name + "] " + packet);
  }
}
