/*
 * Sends a packet to a player through reflection: the player's getHandle result, then its
 * playerConnection field, then sendPacket, with the parameter type coming from the subclass's
 * getNMSClass. Any failure is printed and the packet is dropped.
 */
package me.TelmeRen.blib.reflection;

import org.bukkit.entity.Player;

public abstract class NMS {

  public abstract Class<?> getNMSClass(String name);

  public void sendPacket(Player player, Object packet) {
    try {
      Object handle = player.getClass().getMethod("getHandle").invoke(player);
      Object connection = handle.getClass().getField("playerConnection").get(handle);
      connection.getClass().getMethod("sendPacket", getNMSClass("Packet")).invoke(connection, packet);
    } catch (Exception error) {
      error.printStackTrace();
    }
  }
}
