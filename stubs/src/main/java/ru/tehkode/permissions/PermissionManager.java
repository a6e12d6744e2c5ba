// Stand-in for PermissionsEx's PermissionManager: keeps its users in memory.
package ru.tehkode.permissions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionManager {
  private final Map<String, PermissionUser> users = new ConcurrentHashMap<>();

  public PermissionUser getUser(String name) {
    return users.computeIfAbsent(name, key -> new PermissionUser());
  }
}
