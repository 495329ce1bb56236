// Stand-in for Bukkit's org.bukkit.event.player.PlayerTeleportEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerTeleportEvent extends PlayerMoveEvent {
	private TeleportCause cause = TeleportCause.UNKNOWN;

	public PlayerTeleportEvent(Player player, Location from, Location to, TeleportCause cause) {
		super(player, from, to);
		this.cause = cause;
	}

	public TeleportCause getCause() {
		return cause;
	}

	public enum TeleportCause {
		COMMAND, PLUGIN, UNKNOWN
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
