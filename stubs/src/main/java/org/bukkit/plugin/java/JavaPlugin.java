// Stand-in for Bukkit's JavaPlugin; the stand-in server calls init and setEnabled.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
  private static final Map<Class<?>, JavaPlugin> LOADED = new ConcurrentHashMap<>();
  private PluginDescriptionFile description;
  private boolean enabled;

  /**
   * This gives null for a class never passed through init; Bukkit throws IllegalArgumentException
   * instead.
   */
  public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
    return clazz.cast(LOADED.get(clazz));
  }

  public void init(PluginDescriptionFile description) {
    this.description = description;
    LOADED.put(getClass(), this);
  }

  public void setEnabled(boolean enabled) {
    if (this.enabled == enabled) return;
    this.enabled = enabled;
    if (enabled) onEnable();
    else onDisable();
  }

  public void onEnable() {
  }

  public void onDisable() {
  }

  public boolean isEnabled() {
    return enabled;
  }

  public PluginDescriptionFile getDescription() {
    return description;
  }

  public File getDataFolder() {
    return new File("plugins", description.getName());
  }

  public Server getServer() {
    return Bukkit.getServer();
  }
}
