// Stand-in for PlayerPoints' API: keeps the points in memory.
package org.black_ixx.playerpoints;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlayerPointsAPI {
  private final Map<String, Integer> points = new ConcurrentHashMap<>();

  public int look(String playerName) {
    return points.getOrDefault(playerName, 0);
  }

  public boolean give(String playerName, int amount) {
    points.merge(playerName, amount, Integer::sum);
    return true;
  }

  public boolean take(String playerName, int amount) {
    return give(playerName, -amount);
  }

  public boolean set(String playerName, int amount) {
    points.put(playerName, amount);
    return true;
  }

  public boolean reset(String playerName, int amount) {
    return set(playerName, amount);
  }
}
