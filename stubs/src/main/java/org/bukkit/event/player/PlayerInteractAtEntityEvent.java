// Stand-in for Bukkit's org.bukkit.event.player.PlayerInteractAtEntityEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.util.Vector;

public class PlayerInteractAtEntityEvent extends PlayerInteractEntityEvent {
	/**
	 * The clicked position is dropped; Bukkit keeps it for getClickedPosition.
	 */
	public PlayerInteractAtEntityEvent(Player who, Entity clickedEntity, Vector position) {
		super(who, clickedEntity);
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
