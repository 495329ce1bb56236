// Stand-in crafting inventory (not Bukkit): slot 0 the result, 1-9 the matrix; the crafting player is its viewer.
package standin;

import java.util.Arrays;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;

public class StandInCraftingInventory extends StandInInventory implements CraftingInventory {
	public StandInCraftingInventory(HumanEntity owner, ItemStack[] matrix, ItemStack result) {
		super(10, "Crafting");
		setMatrix(matrix);
		setResult(result);
		if (owner != null)
			viewers.add(owner);
	}

	@Override
	public ItemStack getResult() {
		return getItem(0);
	}

	@Override
	public void setResult(ItemStack newResult) {
		setItem(0, newResult);
	}

	@Override
	public ItemStack[] getMatrix() {
		return Arrays.copyOfRange(items, 1, 10);
	}

	/**
	 * A matrix longer than nine entries is cut to nine here without an error, whereas CraftBukkit
	 * rejects a matrix longer than the grid.
	 */
	public void setMatrix(ItemStack[] contents) {
		for (int i = 0; i < 9; i++)
			setItem(i + 1, contents != null && i < contents.length ? contents[i] : null);
	}
}
