// Stand-in for the PlayerPoints plugin.
package org.black_ixx.playerpoints;

import org.bukkit.plugin.java.JavaPlugin;

public class PlayerPoints extends JavaPlugin {
  /**
   * Points live only in this object's memory, unlike PlayerPoints, which keeps them in its
   * storage.
   */
  private final PlayerPointsAPI api = new PlayerPointsAPI();

  public PlayerPointsAPI getAPI() {
    return api;
  }
}
