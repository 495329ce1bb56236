// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryClickEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
	private final SlotType slotType;
	private final int rawSlot;
	private final ClickType click;
	private final InventoryAction action;

	public InventoryClickEvent(InventoryView view, SlotType type, int slot, ClickType click, InventoryAction action) {
		super(view);
		slotType = type;
		rawSlot = slot;
		this.click = click;
		this.action = action;
	}

	/** The item in the clicked slot (null outside the window). */
	public ItemStack getCurrentItem() {
		return slotType == SlotType.OUTSIDE ? null : getView().getItem(rawSlot);
	}

	public void setCurrentItem(ItemStack item) {
		if (slotType != SlotType.OUTSIDE) getView().setItem(rawSlot, item);
	}

	public int getRawSlot() {
		return rawSlot;
	}

	/** The slot index inside the clicked inventory. */
	public int getSlot() {
		return rawSlot < 0 ? rawSlot : getView().convertSlot(rawSlot);
	}

	public ClickType getClick() {
		return click;
	}

	public InventoryAction getAction() {
		return action;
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
