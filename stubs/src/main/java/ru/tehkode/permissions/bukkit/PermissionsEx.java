// Stand-in for the PermissionsEx plugin.
package ru.tehkode.permissions.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionManager;

public class PermissionsEx extends JavaPlugin {
  private final PermissionManager manager = new PermissionManager();

  public static PermissionManager getPermissionManager() {
    return getPlugin(PermissionsEx.class).manager;
  }
}
