// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryInteractEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryInteractEvent extends InventoryEvent implements Cancellable {
	public InventoryInteractEvent(InventoryView transaction) {
		super(transaction);
	}

	public HumanEntity getWhoClicked() {
		return getView().getPlayer();
	}

	/**
	 * A plain flag here, where Bukkit ties cancelling to getResult being DENY.
	 */
	private boolean cancelled;

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
