// Stand-in for Bukkit's Material: the few item types this stand-in server knows.
package org.bukkit;

public enum Material {
  STONE, DIRT, DIAMOND_SWORD;

  public static Material getMaterial(String name) {
    for (Material material : values()) {
      if (material.name().equals(name)) return material;
    }
    return null;
  }
}
