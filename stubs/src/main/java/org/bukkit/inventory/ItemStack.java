// Stand-in for Bukkit's ItemStack; its meta, enchantments included, is kept as a copy, as on the server.
package org.bukkit.inventory;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * No equals is defined, so stacks match only when they are the same object; Bukkit's equals
 * compares type, amount and meta.
 */
public class ItemStack {
  private int amount;
  private ItemMeta meta = new Meta();

  public ItemStack(Material type) {
    this(type, 1);
  }

  public ItemStack(Material type, int amount) {
    this(type, amount, (short) 0);
  }

  /**
   * Type and damage are dropped here; Bukkit's stack keeps both.
   */
  public ItemStack(Material type, int amount, short damage) {
    this.amount = amount;
  }

  public int getAmount() {
    return amount;
  }

  public void setAmount(int amount) {
    this.amount = amount;
  }

  public ItemMeta getItemMeta() {
    return meta.clone();
  }

  public boolean setItemMeta(ItemMeta meta) {
    this.meta = meta.clone();
    return true;
  }

  public void addUnsafeEnchantment(Enchantment enchantment, int level) {
    ((Meta) meta).enchantments.put(enchantment, level);
  }

  public int getEnchantmentLevel(Enchantment enchantment) {
    return ((Meta) meta).enchantments.getOrDefault(enchantment, 0);
  }

  private static class Meta implements ItemMeta {
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private final Map<Enchantment, Integer> enchantments = new HashMap<>();

    public void addItemFlags(ItemFlag... add) {
      for (ItemFlag flag : add) flags.add(flag);
    }

    public boolean hasItemFlag(ItemFlag flag) {
      return flags.contains(flag);
    }

    public ItemMeta clone() {
      Meta copy = new Meta();
      copy.flags.addAll(flags);
      copy.enchantments.putAll(enchantments);
      return copy;
    }
  }
}
