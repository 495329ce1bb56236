// Stand-in for Bukkit's org.bukkit.event.player.PlayerJoinEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerJoinEvent extends PlayerEvent {
	private String joinMessage;

	public PlayerJoinEvent(Player playerJoined, String joinMessage) {
		super(playerJoined);
		this.joinMessage = joinMessage;
	}

	public String getJoinMessage() {
		return joinMessage;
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
