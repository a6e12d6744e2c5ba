// Stand-in for Bukkit's static entry point: hands calls on to the running stand-in server.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
  private static Server server;

  public static Server getServer() {
    return server;
  }

  public static void setServer(Server server) {
    // Replaceable here; Bukkit's throws once set.
    Bukkit.server = server;
  }

  public static String getVersion() {
    return server.getVersion();
  }

  public static BukkitScheduler getScheduler() {
    return server.getScheduler();
  }
}
