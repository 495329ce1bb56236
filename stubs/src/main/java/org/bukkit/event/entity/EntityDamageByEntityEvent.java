// Stand-in for Bukkit's org.bukkit.event.entity.EntityDamageByEntityEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** Shares EntityDamageEvent's handler list, as in Bukkit. */
public class EntityDamageByEntityEvent extends EntityDamageEvent {
	private final Entity damager;

	public EntityDamageByEntityEvent(Entity damager, Entity damagee, DamageCause cause, double damage) {
		super(damagee, cause, damage);
		this.damager = damager;
	}

	public Entity getDamager() {
		return damager;
	}
}
