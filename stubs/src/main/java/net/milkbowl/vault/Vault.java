// Stand-in for the Vault plugin: registers an economy that keeps the balances in memory.
package net.milkbowl.vault;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin implements Economy {
  private final Map<String, Double> balances = new ConcurrentHashMap<>();

  @Override
  public void onEnable() {
    getServer().getServicesManager().register(Economy.class, this, this, ServicePriority.Normal);
  }

  public double getBalance(String playerName) {
    return balances.getOrDefault(playerName, 0.0);
  }

  public EconomyResponse depositPlayer(String playerName, double amount) {
    balances.merge(playerName, amount, Double::sum);
    // Returns an empty response, unlike Vault's EconomyResponse, which carries amount, balance and
    // result type.
    return new EconomyResponse();
  }

  public EconomyResponse withdrawPlayer(String playerName, double amount) {
    return depositPlayer(playerName, -amount);
  }
}
