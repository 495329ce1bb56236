// Stand-in for Bukkit's org.bukkit.inventory.PlayerInventory (slots 0-35 storage, 36-39 boots..helmet, 40 off hand).
package org.bukkit.inventory;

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

	ItemStack getItemInOffHand();

	int getHeldItemSlot();

	void setHeldItemSlot(int slot);
}
