// Stand-in for Bukkit's org.bukkit.event.player.PlayerInteractEntityEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerInteractEntityEvent extends PlayerEvent implements Cancellable {
	protected Entity clickedEntity;

	public PlayerInteractEntityEvent(Player who, Entity clickedEntity) {
		super(who);
		this.clickedEntity = clickedEntity;
	}

	public Entity getRightClicked() {
		return clickedEntity;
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
