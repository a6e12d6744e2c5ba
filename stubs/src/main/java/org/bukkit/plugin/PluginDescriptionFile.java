// Stand-in for Bukkit's PluginDescriptionFile: what a plugin.yml holds.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
  private final Map<String, Object> map;

  public PluginDescriptionFile(InputStream stream) {
    map = new Yaml().load(stream);
  }

  /**
   * Missing keys give the text "null"; Bukkit rejects a plugin.yml that lacks name, main or
   * version.
   */
  public String getName() {
    return String.valueOf(map.get("name"));
  }

  public String getMain() {
    return String.valueOf(map.get("main"));
  }

  public String getVersion() {
    return String.valueOf(map.get("version"));
  }

  @SuppressWarnings("unchecked")
  public List<String> getAuthors() {
    return (List<String>) map.get("authors");
  }
}
