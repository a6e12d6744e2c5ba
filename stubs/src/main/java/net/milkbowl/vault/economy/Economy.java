// Stand-in for Vault's Economy.
package net.milkbowl.vault.economy;

/**
 * Declares only three of the methods in Vault's Economy interface.
 */
public interface Economy {
  double getBalance(String playerName);

  EconomyResponse depositPlayer(String playerName, double amount);

  EconomyResponse withdrawPlayer(String playerName, double amount);
}
