// Stand-in for Bukkit's org.bukkit.event.player.PlayerMoveEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerMoveEvent extends PlayerEvent implements Cancellable {
	private final Location to;

	/**
	 * The from location is dropped; Bukkit keeps it for getFrom.
	 */
	public PlayerMoveEvent(Player player, Location from, Location to) {
		super(player);
		this.to = to;
	}

	public Location getTo() {
		return to;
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
