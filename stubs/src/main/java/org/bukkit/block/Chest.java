// Stand-in for Bukkit's org.bukkit.block.Chest.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface Chest extends Container {
	Inventory getBlockInventory();
}
