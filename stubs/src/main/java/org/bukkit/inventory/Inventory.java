// Stand-in for Bukkit's org.bukkit.inventory.Inventory (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public interface Inventory extends Iterable<ItemStack> {
	int getSize();

	/** null for an empty slot. */
	ItemStack getItem(int index);

	void setItem(int index, ItemStack item);

	/** Stacks onto similar items first, then fills empty slots; returns what did not fit, by argument index. */
	HashMap<Integer, ItemStack> addItem(ItemStack... items) throws IllegalArgumentException;

	HashMap<Integer, ItemStack> removeItem(ItemStack... items) throws IllegalArgumentException;

	ItemStack[] getContents();

	void setContents(ItemStack[] items) throws IllegalArgumentException;

	boolean contains(Material material);

	void clear();

	List<HumanEntity> getViewers();

	@Override
	ListIterator<ItemStack> iterator();
}
