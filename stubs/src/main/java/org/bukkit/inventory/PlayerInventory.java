// Stand-in for Bukkit's org.bukkit.inventory.PlayerInventory (slots 0-35 storage, 36-39 boots..helmet, 40 off hand).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface PlayerInventory extends Inventory {
	ItemStack[] getArmorContents();

	void setArmorContents(ItemStack[] items);

	ItemStack getHelmet();

	void setHelmet(ItemStack helmet);

	ItemStack getChestplate();

	void setChestplate(ItemStack chestplate);

	ItemStack getLeggings();

	void setLeggings(ItemStack leggings);

	ItemStack getBoots();

	void setBoots(ItemStack boots);

	ItemStack getItemInMainHand();

	void setItemInMainHand(ItemStack item);

	ItemStack getItemInOffHand();

	void setItemInOffHand(ItemStack item);

	/** The main hand; an air stack when empty. */
	ItemStack getItemInHand();

	void setItemInHand(ItemStack stack);

	int getHeldItemSlot();

	void setHeldItemSlot(int slot);

	@Override
	HumanEntity getHolder();
}
