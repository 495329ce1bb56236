// Stand-in for Bukkit's org.spigotmc.event.entity.EntityDismountEvent (only the members BattleRoyaleX and the stand-in call).
package org.spigotmc.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityEvent;

public class EntityDismountEvent extends EntityEvent implements Cancellable {
	private final Entity dismounted;

	public EntityDismountEvent(Entity what, Entity dismounted) {
		super(what);
		this.dismounted = dismounted;
	}

	public Entity getDismounted() {
		return dismounted;
	}

	/**
	 * No setCancelled exists, unlike in Spigot's event, so this flag stays false.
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
