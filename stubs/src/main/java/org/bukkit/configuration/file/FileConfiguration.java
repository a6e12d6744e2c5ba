// Stand-in for Bukkit's FileConfiguration: a YAML tree read and written with SnakeYAML, keys as dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {
  private Map<String, Object> root = new LinkedHashMap<>();

  public void load(File file) throws IOException {
    try (Reader reader = new FileReader(file)) {
      load(reader);
    }
  }

  void load(Reader reader) {
    Map<String, Object> map = new Yaml().load(reader);
    root = map == null ? new LinkedHashMap<>() : map;
  }

  /**
   * Unlike Bukkit, which creates missing parent folders before writing, this stub lets FileWriter
   * throw when the file's folder does not exist.
   */
  public void save(File file) throws IOException {
    try (Writer writer = new FileWriter(file)) {
      new Yaml().dump(root, writer);
    }
  }

  public Object get(String path) {
    Object node = root;
    for (String key : path.split("\\.")) {
      node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
    }
    return node;
  }

  public boolean contains(String path) {
    return get(path) != null;
  }

  public boolean getBoolean(String path) {
    return Boolean.TRUE.equals(get(path));
  }

  public double getDouble(String path) {
    Object value = get(path);
    return value instanceof Number ? ((Number) value).doubleValue() : 0;
  }

  public String getString(String path) {
    Object value = get(path);
    return value == null ? null : value.toString();
  }

  @SuppressWarnings("unchecked")
  public void set(String path, Object value) {
    Map<String, Object> node = root;
    String[] keys = path.split("\\.");
    for (int i = 0; i < keys.length - 1; i++) {
      node = (Map<String, Object>) node.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
    }
    if (value == null) node.remove(keys[keys.length - 1]);
    else node.put(keys[keys.length - 1], value);
  }

  public Set<String> getKeys(boolean deep) {
    Set<String> keys = new LinkedHashSet<>();
    collect(root, "", deep, keys);
    return keys;
  }

  private void collect(Map<?, ?> map, String prefix, boolean deep, Set<String> keys) {
    map.forEach((key, value) -> {
      keys.add(prefix + key);
      if (deep && value instanceof Map) collect((Map<?, ?>) value, prefix + key + ".", true, keys);
    });
  }
}
