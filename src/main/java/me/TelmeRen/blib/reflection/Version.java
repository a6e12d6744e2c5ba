package me.TelmeRen.blib.reflection;

import org.bukkit.Bukkit;

public enum Version {
  v1_8, v1_9, v1_10, v1_11, v1_12, v1_13, v1_14, v1_15, v1_16;

  // The version segment of the server's package, such as v1_16_R3.
  public static String getServerVersion() {
    return Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
  }

  public static boolean isNewestThan(Version version) {
    String server = getServerVersion();
    // "v1_16_R3" becomes "v1_16"; a name missing from the enum throws. An equal version gives
    // false.
    return valueOf(server.substring(0, server.lastIndexOf('_'))).compareTo(version) > 0;
  }
}
