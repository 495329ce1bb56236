// Stand-in for Vault's EconomyResponse: the result of a transaction.
package net.milkbowl.vault.economy;

public class EconomyResponse {
	public EconomyResponse(double amount, double balance, String errorMessage) {
	}
}
