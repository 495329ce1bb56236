// Stand-in for Bukkit's org.bukkit.entity.LightningStrike.
package org.bukkit.entity;

public interface LightningStrike extends Entity {
	/** True for a strike that only shows (no fire, no damage). */
	boolean isEffect();
}
