// Stand-in for Bukkit's YamlConfiguration.
package org.bukkit.configuration.file;

import java.io.Reader;

public class YamlConfiguration extends FileConfiguration {
  /**
   * Parse errors propagate here; Bukkit logs them and returns an empty configuration.
   */
  public static YamlConfiguration loadConfiguration(Reader reader) {
    YamlConfiguration config = new YamlConfiguration();
    config.load(reader);
    return config;
  }
}
