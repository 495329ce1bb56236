// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryType (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.inventory;

public enum InventoryType {
	CHEST, DISPENSER, DROPPER, FURNACE, WORKBENCH, CRAFTING, ENCHANTING, BREWING, PLAYER, CREATIVE, MERCHANT, ENDER_CHEST, ANVIL,
	BEACON, HOPPER, SHULKER_BOX, BARREL;

	public enum SlotType {
		RESULT, CRAFTING, ARMOR, CONTAINER, QUICKBAR, OUTSIDE, FUEL
	}
}
