// Stand-in for Vault's EconomyResponse, which nothing here reads.
package net.milkbowl.vault.economy;

public class EconomyResponse {
}
