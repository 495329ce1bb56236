// Stand-in for Bukkit's org.bukkit.event.entity.EntityTargetEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityTargetEvent extends EntityEvent implements Cancellable {
	private final Entity target;

	/**
	 * The reason is dropped and the target cannot change here, while Bukkit's event offers
	 * getReason and setTarget.
	 */
	public EntityTargetEvent(Entity entity, Entity target, TargetReason reason) {
		super(entity);
		this.target = target;
	}

	public Entity getTarget() {
		return target;
	}

	public enum TargetReason {
		TARGET_DIED, CLOSEST_PLAYER, TARGET_ATTACKED_ENTITY, PIG_ZOMBIE_TARGET, FORGOT_TARGET, TARGET_ATTACKED_OWNER, OWNER_ATTACKED_TARGET,
		RANDOM_TARGET, DEFEND_VILLAGE, TARGET_ATTACKED_NEARBY_ENTITY, REINFORCEMENT_TARGET, COLLISION, CUSTOM, CLOSEST_ENTITY,
		FOLLOW_LEADER, TEMPT, UNKNOWN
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
