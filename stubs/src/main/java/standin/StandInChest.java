// Stand-in server (not Bukkit): a chest's state; its inventory is the live one kept with the block.
package standin;

import org.bukkit.block.Chest;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class StandInChest extends StandInBlockState implements Chest {
	/** The contents when the snapshot was taken, put back by update() if the chest had been replaced meanwhile. */
	private final ItemStack[] saved;

	public StandInChest(StandInBlock block) {
		super(block);
		StandInWorld.Cell c = block.world.cell(getX(), getY(), getZ());
		saved = c == null || c.inventory == null ? null : c.inventory.getContents();
		if (saved != null)
			for (int i = 0; i < saved.length; i++)
				if (saved[i] != null) saved[i] = saved[i].clone();
	}

	@Override
	public Inventory getInventory() {
		return block.world.inventoryAt(block);
	}

	@Override
	void written(boolean retyped) {
		if (retyped && saved != null) {
			Inventory inv = getInventory();
			for (int i = 0; i < saved.length && i < inv.getSize(); i++)
				inv.setItem(i, saved[i]);
		}
	}
}
