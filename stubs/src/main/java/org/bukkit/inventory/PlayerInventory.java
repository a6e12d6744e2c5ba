// Stand-in for Bukkit's PlayerInventory.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory {
  int firstEmpty();

  ItemStack getItem(int index);

  HashMap<Integer, ItemStack> addItem(ItemStack... items);

  HashMap<Integer, ItemStack> removeItem(ItemStack... items);
}
