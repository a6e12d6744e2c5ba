/*
 * Wraps a Bukkit ItemStack together with a cached ItemMeta so callers can edit the meta and write
 * it back in one step. Each constructor resolves the XMaterial through parse before building the
 * stack, then caches that stack's meta. updateMeta is the path that keeps the cached meta and the
 * stack in sync.
 */
package me.TelmeRen.blib.minecraft;

import java.util.function.Consumer;

import me.TelmeRen.blib.exceptions.ItemTypeNotFoundException;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import com.cryptomorin.xseries.XMaterial;

public class XItem {
  
  private ItemStack item;
  private ItemMeta meta;
  
  public XItem(XMaterial material) {
    item = new ItemStack(parse(material));
    meta = item.getItemMeta();
  }
  
  public XItem(XMaterial material, int amount) {
    item = new ItemStack(parse(material), amount);
    meta = item.getItemMeta();
  }
  
  public XItem(XMaterial material, byte data) {
    item = new ItemStack(parse(material), 1, data);
    meta = item.getItemMeta();
  }
  
  public XItem(XMaterial material, int amount, byte data) {
    item = new ItemStack(parse(material), amount, data);
    meta = item.getItemMeta();
  }
  
  private static Material parse(XMaterial material) {
    Material type = material.parseMaterial();
    // A null from parseMaterial means this server has no such material, so construction fails here
    // instead of building an unusable stack.
    if (type == null) throw new ItemTypeNotFoundException("The item type '" + material.name() + "' cannot be found on this server.");
    return type;
  }
  
  public ItemStack getItemStack() {
    return item;
  }
  
  public ItemMeta getItemMeta() {
    return meta;
  }
  
  public void updateMeta(Consumer<ItemMeta> cons) {
    cons.accept(meta);
    // The consumer's edits only reach the item once the meta is written back here.
    item.setItemMeta(meta);
  }
  
  public void toGlow() {
    updateMeta(meta -> {
      // Hides the enchantment and attribute lines so only the glow effect shows.
      meta.addItemFlags(ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_ATTRIBUTES);
    });
    item.addUnsafeEnchantment(Enchantment.DURABILITY, 10);
    // Adding the enchantment changes the stack's meta, so the cache is refreshed; otherwise the
    // next updateMeta would write back meta without the enchantment.
    meta = item.getItemMeta();
  }
  
}
