// Stand-in for PermissionsEx's PermissionUser.
package ru.tehkode.permissions;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionUser {
  private final Set<String> permissions = ConcurrentHashMap.newKeySet();

  /**
   * Only exact matches count; PermissionsEx also resolves groups and wildcards.
   */
  public boolean has(String permission) {
    return permissions.contains(permission);
  }

  public void addPermission(String permission) {
    permissions.add(permission);
  }
}
