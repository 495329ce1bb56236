// Stand-in for PlaceholderAPI's PlaceholderExpansion (what BattleRoyaleX calls and overrides).
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
	public abstract String getIdentifier();

	public boolean canRegister() {
		return true;
	}

	/** The value of %identifier_params% for the player (who may be null); null when unknown. */
	public String onPlaceholderRequest(Player player, String params) {
		return null;
	}

	public boolean register() {
		return canRegister() && PlaceholderAPI.registerExpansion(this);
	}
}
