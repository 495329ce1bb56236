// Stand-in for Bukkit's org.bukkit.event.player.AsyncPlayerChatEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.player;

import java.util.Set;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable {
	private String message;
	private String format = "<%1$s> %2$s";
	private final Set<Player> recipients;

	public AsyncPlayerChatEvent(boolean async, Player who, String message, Set<Player> players) {
		super(who, async);
		this.message = message;
		recipients = players;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		String.format(format, player.getDisplayName(), message); // rejects a bad format, as Bukkit does
		this.format = format;
	}

	public Set<Player> getRecipients() {
		return recipients;
	}

	/**
	 * Nothing here sets this, so isCancelled stays false, while Bukkit's event has setCancelled.
	 */
	private boolean cancelled;

	@Override
	public boolean isCancelled() {
		return cancelled;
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
