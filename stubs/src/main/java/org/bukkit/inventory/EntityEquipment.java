// Stand-in for Bukkit's org.bukkit.inventory.EntityEquipment (only the members BattleRoyaleX and the stand-in call; setItemInMainHand is probed by reflection).
package org.bukkit.inventory;

public interface EntityEquipment {
	ItemStack getItemInMainHand();

	void setItemInMainHand(ItemStack item);

	void setItemInOffHand(ItemStack item);

	void setHelmet(ItemStack helmet);
}
