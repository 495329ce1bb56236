// Stand-in for Bukkit's org.bukkit.inventory.EntityEquipment (armour and hands; setItemInMainHand/OffHand are probed by reflection).
package org.bukkit.inventory;

public interface EntityEquipment {
	ItemStack getItemInMainHand();

	void setItemInMainHand(ItemStack item);

	ItemStack getItemInOffHand();

	void setItemInOffHand(ItemStack item);

	ItemStack getItemInHand();

	void setItemInHand(ItemStack stack);

	ItemStack getHelmet();

	void setHelmet(ItemStack helmet);

	ItemStack getChestplate();

	void setChestplate(ItemStack chestplate);

	ItemStack getLeggings();

	void setLeggings(ItemStack leggings);

	ItemStack getBoots();

	void setBoots(ItemStack boots);

	/** 0 boots, 1 leggings, 2 chestplate, 3 helmet. */
	ItemStack[] getArmorContents();

	void setArmorContents(ItemStack[] items);

	void clear();
}
