// Stand-in for Bukkit's org.bukkit.inventory.meta.FireworkMeta (effects and power).
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.FireworkEffect;

public interface FireworkMeta extends ItemMeta {
	void addEffect(FireworkEffect effect);

	List<FireworkEffect> getEffects();

	int getEffectsSize();

	void clearEffects();

	int getPower();

	void setPower(int power);

	@Override
	FireworkMeta clone();
}
