// Stand-in for MVdWPlaceholderAPI's PlaceholderReplaceEvent (only what BattleRoyaleX calls).
package be.maximvdw.placeholderapi;

import org.bukkit.entity.Player;

public class PlaceholderReplaceEvent {
	private final Player player;

	public PlaceholderReplaceEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	public boolean isOnline() {
		return player != null && player.isOnline();
	}
}
