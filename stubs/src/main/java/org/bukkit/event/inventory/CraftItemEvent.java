// Stand-in for Bukkit's org.bukkit.event.inventory.CraftItemEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Recipe;

public class CraftItemEvent extends InventoryClickEvent {
	/**
	 * The recipe is dropped here, while Bukkit's event keeps it for getRecipe.
	 */
	public CraftItemEvent(Recipe recipe, InventoryView what, SlotType type, int slot, ClickType click, InventoryAction action) {
		super(what, type, slot, click, action);
	}

	@Override
	public CraftingInventory getInventory() {
		return (CraftingInventory) getView().getTopInventory();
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
