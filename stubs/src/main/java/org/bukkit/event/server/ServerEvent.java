// Stand-in for Bukkit's org.bukkit.event.server.ServerEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.server;

import org.bukkit.event.Event;

public abstract class ServerEvent extends Event {
	public ServerEvent() {
	}
}
