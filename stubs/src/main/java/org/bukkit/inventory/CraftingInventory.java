// Stand-in for Bukkit's org.bukkit.inventory.CraftingInventory (slot 0 result, 1-9 matrix).
package org.bukkit.inventory;

public interface CraftingInventory extends Inventory {
	ItemStack getResult();

	ItemStack[] getMatrix();

	void setResult(ItemStack newResult);
}
