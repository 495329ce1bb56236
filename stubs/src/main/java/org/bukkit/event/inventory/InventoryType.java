// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryType (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.inventory;

public enum InventoryType {
	;

	public enum SlotType {
		RESULT, CONTAINER, QUICKBAR, OUTSIDE
	}
}
