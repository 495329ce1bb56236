// Stand-in for Bukkit's org.bukkit.event.server.ServerListPingEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.server;

import java.net.InetAddress;
import org.bukkit.event.HandlerList;

public class ServerListPingEvent extends ServerEvent {
	private String motd;

	/**
	 * The address and player counts are dropped; Bukkit keeps them for getAddress, getNumPlayers
	 * and getMaxPlayers.
	 */
	public ServerListPingEvent(InetAddress address, String motd, int numPlayers, int maxPlayers) {
		this.motd = motd;
	}

	public String getMotd() {
		return motd;
	}

	public void setMotd(String motd) {
		this.motd = motd;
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
