// Stand-in for Bukkit's org.bukkit.entity.Creature (a mob that can have a target).
package org.bukkit.entity;

public interface Creature extends LivingEntity {
	void setTarget(LivingEntity target);
}
