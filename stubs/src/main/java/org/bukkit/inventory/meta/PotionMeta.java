// Stand-in for Bukkit's org.bukkit.inventory.meta.PotionMeta (base potion data and custom effects).
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;

public interface PotionMeta extends ItemMeta {
	void setBasePotionData(PotionData data);

	PotionData getBasePotionData();

	boolean hasCustomEffects();

	List<PotionEffect> getCustomEffects();

	boolean addCustomEffect(PotionEffect effect, boolean overwrite);

	boolean clearCustomEffects();

	@Override
	PotionMeta clone();
}
