// Stand-in for Bukkit's org.bukkit.entity.HumanEntity (only the members BattleRoyaleX calls).
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity, InventoryHolder {
	PlayerInventory getInventory();

	GameMode getGameMode();

	void setGameMode(GameMode mode);

	/** The open view; with nothing open, a view on the player's own inventory. */
	InventoryView getOpenInventory();

	InventoryView openInventory(Inventory inventory);

	void closeInventory();

	/** The main hand; an air stack when empty. */
	ItemStack getItemInHand();

	void setItemInHand(ItemStack item);
}
