// Stand-in for Bukkit's org.bukkit.inventory.meta.PotionMeta (only setBasePotionData, which BattleRoyaleX looks up by reflection and calls).
package org.bukkit.inventory.meta;

import org.bukkit.potion.PotionData;

public interface PotionMeta extends ItemMeta {
	void setBasePotionData(PotionData data);
}
