// Stand-in for Bukkit's org.bukkit.event.world.WorldLoadEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.HandlerList;

public class WorldLoadEvent extends WorldEvent {
	public WorldLoadEvent(World w) {
		super(w);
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
