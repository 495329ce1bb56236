// Stand-in for Bukkit's org.bukkit.event.entity.FoodLevelChangeEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.entity;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class FoodLevelChangeEvent extends EntityEvent implements Cancellable {
	/**
	 * Fixed once constructed, while Bukkit's event also has setFoodLevel.
	 */
	private final int level;

	public FoodLevelChangeEvent(HumanEntity what, int level) {
		super(what);
		this.level = level;
	}

	@Override
	public HumanEntity getEntity() {
		return (HumanEntity) entity;
	}

	public int getFoodLevel() {
		return level;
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
