// Stand-in for Minecraft 1.16.5's player entity.
package net.minecraft.server.v1_16_R3;

public class EntityPlayer {
  public final PlayerConnection playerConnection;

  public EntityPlayer(String name) {
    playerConnection = new PlayerConnection(name);
  }
}
