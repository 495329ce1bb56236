// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryAction (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.inventory;

public enum InventoryAction {
	NOTHING, PICKUP_ALL, PICKUP_HALF, PLACE_ALL, PLACE_ONE, SWAP_WITH_CURSOR, MOVE_TO_OTHER_INVENTORY
}
