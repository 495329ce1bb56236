// Stand-in for Vault's EconomyResponse: the result of a transaction.
package net.milkbowl.vault.economy;

public class EconomyResponse {
	public final double amount, balance;
	/** Null when the transaction succeeded. */
	public final String errorMessage;

	public EconomyResponse(double amount, double balance, String errorMessage) {
		this.amount = amount;
		this.balance = balance;
		this.errorMessage = errorMessage;
	}

	public boolean transactionSuccess() {
		return errorMessage == null;
	}
}
