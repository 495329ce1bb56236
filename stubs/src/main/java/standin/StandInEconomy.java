// Stand-in server (not Vault): an Economy keeping balances per player name in memory.
package standin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;

/** Balances start at 0, names ignore case; negative amounts and overdrafts fail. Each change is printed. */
public class StandInEconomy implements Economy {
	private final Map<String, Double> balances = new HashMap<>();

	@Override
	public synchronized double getBalance(String playerName) {
		return balances.getOrDefault(playerName.toLowerCase(Locale.ROOT), 0.0);
	}

	@Override
	public EconomyResponse depositPlayer(String playerName, double amount) {
		return change(playerName, amount, 1);
	}

	@Override
	public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
		return change(player.getName(), amount, 1);
	}

	@Override
	public EconomyResponse withdrawPlayer(String playerName, double amount) {
		return change(playerName, amount, -1);
	}

	@Override
	public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
		return change(player.getName(), amount, -1);
	}

	private synchronized EconomyResponse change(String name, double amount, int sign) {
		double balance = getBalance(name), after = balance + sign * amount;
		if (amount < 0 || after < 0) return new EconomyResponse(0, balance, amount < 0 ? "Negative amount" : "Insufficient funds");
		balances.put(name.toLowerCase(Locale.ROOT), after);
		Out.to("vault", name + " balance " + balance + " -> " + after);
		return new EconomyResponse(amount, after, null);
	}
}
