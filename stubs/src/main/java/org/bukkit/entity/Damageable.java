// Stand-in for Bukkit's org.bukkit.entity.Damageable.
package org.bukkit.entity;

public interface Damageable extends Entity {
	/** Fires an EntityDamageEvent (cause CUSTOM) and, unless cancelled, takes its final damage from the health. */
	void damage(double amount);

	/** As damage(double), with an EntityDamageByEntityEvent (cause ENTITY_ATTACK). */
	void damage(double amount, Entity source);

	double getHealth();

	void setHealth(double health);

	double getMaxHealth();

	void setMaxHealth(double health);
}
