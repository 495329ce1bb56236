// Stand-in for Bukkit's org.bukkit.entity.Firework.
package org.bukkit.entity;

import org.bukkit.inventory.meta.FireworkMeta;

public interface Firework extends Projectile {
	FireworkMeta getFireworkMeta();

	void setFireworkMeta(FireworkMeta meta);

	/** Explodes it at once (the stand-in removes it). */
	void detonate();
}
