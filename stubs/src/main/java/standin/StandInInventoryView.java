// Stand-in inventory view (not Bukkit): a top inventory over the player's own; the title is the top inventory's.
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class StandInInventoryView extends InventoryView {
	private final HumanEntity player;
	private final Inventory top;
	private ItemStack cursor;

	public StandInInventoryView(HumanEntity player, Inventory top) {
		this.player = player;
		this.top = top;
	}

	@Override
	public Inventory getTopInventory() {
		return top;
	}

	@Override
	public Inventory getBottomInventory() {
		return player.getInventory();
	}

	@Override
	public HumanEntity getPlayer() {
		return player;
	}

	@Override
	public String getTitle() {
		return top instanceof StandInInventory ? ((StandInInventory) top).getTitle() : "Crafting";
	}

	@Override
	public ItemStack getCursor() {
		return cursor;
	}

	/**
	 * The cursor is kept only in this view, whereas Bukkit's view reads and writes the player's
	 * item on the cursor.
	 */
	@Override
	public void setCursor(ItemStack item) {
		cursor = item;
	}
}
