// Stand-in for Bukkit's ChatColor.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
  ;

  public static String translateAlternateColorCodes(char altColorChar, String text) {
    // Leaves the code letter's case as it is, unlike Bukkit, which lowercases it.
    return text.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9A-FK-ORXa-fk-orx])", "\u00a7");
  }
}
