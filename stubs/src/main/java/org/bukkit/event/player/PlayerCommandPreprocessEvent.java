// Stand-in for Bukkit's org.bukkit.event.player.PlayerCommandPreprocessEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * setMessage accepts null or empty text here; Bukkit rejects both.
 */
public class PlayerCommandPreprocessEvent extends PlayerEvent implements Cancellable {
	private String message;

	public PlayerCommandPreprocessEvent(Player player, String message) {
		super(player);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String command) {
		message = command;
	}

	private boolean cancelled;

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
