// Stand-in for Vault's Economy (only what BattleRoyaleX calls).
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
	double getBalance(String playerName);

	EconomyResponse depositPlayer(String playerName, double amount);

	EconomyResponse depositPlayer(OfflinePlayer player, double amount);

	EconomyResponse withdrawPlayer(String playerName, double amount);

	EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);
}
