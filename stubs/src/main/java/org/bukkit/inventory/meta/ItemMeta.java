// Stand-in for Bukkit's ItemMeta.
package org.bukkit.inventory.meta;

import org.bukkit.inventory.ItemFlag;

public interface ItemMeta extends Cloneable {
  void addItemFlags(ItemFlag... flags);

  boolean hasItemFlag(ItemFlag flag);

  ItemMeta clone();
}
