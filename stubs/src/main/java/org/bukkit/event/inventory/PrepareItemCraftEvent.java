// Stand-in for Bukkit's org.bukkit.event.inventory.PrepareItemCraftEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;

public class PrepareItemCraftEvent extends InventoryEvent {
	private final CraftingInventory matrix;

	/**
	 * isRepair is ignored here, while Bukkit's event keeps it for isRepair().
	 */
	public PrepareItemCraftEvent(CraftingInventory what, InventoryView view, boolean isRepair) {
		super(view);
		matrix = what;
	}

	@Override
	public CraftingInventory getInventory() {
		return matrix;
	}

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
