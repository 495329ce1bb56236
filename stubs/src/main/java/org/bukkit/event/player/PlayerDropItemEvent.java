// Stand-in for Bukkit's org.bukkit.event.player.PlayerDropItemEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerDropItemEvent extends PlayerEvent implements Cancellable {
	private final Item drop;

	public PlayerDropItemEvent(Player player, Item drop) {
		super(player);
		this.drop = drop;
	}

	public Item getItemDrop() {
		return drop;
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
