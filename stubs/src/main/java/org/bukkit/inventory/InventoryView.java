// Stand-in for Bukkit's org.bukkit.inventory.InventoryView (raw slots: the top inventory first, then the bottom one).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public abstract class InventoryView {
	public abstract Inventory getTopInventory();

	public abstract Inventory getBottomInventory();

	public abstract HumanEntity getPlayer();

	public abstract String getTitle();

	public abstract ItemStack getCursor();

	public abstract void setCursor(ItemStack item);

	public int countSlots() {
		return getTopInventory().getSize() + (getBottomInventory() instanceof PlayerInventory ? 36 : getBottomInventory().getSize());
	}

	/** The inventory a raw slot belongs to, null outside the view. */
	public Inventory getInventory(int rawSlot) {
		return rawSlot < 0 || rawSlot >= countSlots() ? null : rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
	}

	/** Raw slot to the slot of its inventory (the player inventory's main rows come first in raw order, the hotbar last). */
	public int convertSlot(int rawSlot) {
		int top = getTopInventory().getSize();
		if (rawSlot < top)
			return rawSlot;
		int slot = rawSlot - top;
		return getBottomInventory() instanceof PlayerInventory ? slot < 27 ? slot + 9 : slot - 27 : slot;
	}

	public ItemStack getItem(int rawSlot) {
		Inventory inv = getInventory(rawSlot);
		return inv == null ? null : inv.getItem(convertSlot(rawSlot));
	}

	public void setItem(int rawSlot, ItemStack item) {
		Inventory inv = getInventory(rawSlot);
		if (inv != null)
			inv.setItem(convertSlot(rawSlot), item);
	}
}
