// Stand-in for Bukkit's org.bukkit.event.entity.EntityDeathEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent extends EntityEvent {
	private final List<ItemStack> drops;

	/**
	 * droppedExp is ignored here, while Bukkit keeps it for getDroppedExp and setDroppedExp.
	 */
	public EntityDeathEvent(LivingEntity what, List<ItemStack> drops, int droppedExp) {
		super(what);
		this.drops = drops;
	}

	@Override
	public LivingEntity getEntity() {
		return (LivingEntity) entity;
	}

	public List<ItemStack> getDrops() {
		return drops;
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
