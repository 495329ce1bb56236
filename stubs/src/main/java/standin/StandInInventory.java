// Stand-in inventory (not Bukkit): slots in memory; setItem stores a copy, getItem returns the stored stack itself.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class StandInInventory implements Inventory {
	public final List<HumanEntity> viewers = new ArrayList<>();
	private final String title;
	protected final ItemStack[] items;
	/** Slots addItem, removeItem, first and contains look at (0 until this). */
	protected final int storage;

	public StandInInventory(int size, String title) {
		this(size, title, size);
	}

	protected StandInInventory(int size, String title, int storage) {
		this.title = title;
		this.items = new ItemStack[size];
		this.storage = storage;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public int getSize() {
		return items.length;
	}

	@Override
	public ItemStack getItem(int index) {
		return items[index];
	}

	/** Stores a copy; null, air and empty stacks clear the slot. */
	@Override
	public void setItem(int index, ItemStack item) {
		items[index] = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item.clone();
	}

	@Override
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < add.length; i++) {
			ItemStack item = add[i];
			// A null stack is skipped here, whereas Bukkit's addItem throws
			// IllegalArgumentException when any given item is null.
			if (item == null || item.getType() == Material.AIR)
				continue;
			int amount = item.getAmount(), max = item.getMaxStackSize();
			for (int s = 0; s < storage && amount > 0; s++)
				if (items[s] != null && items[s].isSimilar(item) && items[s].getAmount() < max) {
					int moved = Math.min(amount, max - items[s].getAmount());
					items[s].setAmount(items[s].getAmount() + moved);
					amount -= moved;
				}
			for (int s = 0; s < storage && amount > 0; s++)
				if (items[s] == null) {
					items[s] = item.clone();
					items[s].setAmount(Math.min(amount, max));
					amount -= items[s].getAmount();
				}
			if (amount > 0) {
				ItemStack rest = item.clone();
				rest.setAmount(amount);
				left.put(i, rest);
			}
		}
		return left;
	}

	/** Takes away the amount of each stack from similar stacks; returns what could not be found. */
	@Override
	public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < remove.length; i++) {
			ItemStack item = remove[i];
			// A null stack is skipped here, whereas Bukkit's removeItem throws
			// IllegalArgumentException when any given item is null.
			if (item == null)
				continue;
			int amount = item.getAmount();
			for (int s = 0; s < storage && amount > 0; s++)
				if (items[s] != null && items[s].isSimilar(item)) {
					int taken = Math.min(amount, items[s].getAmount());
					items[s].setAmount(items[s].getAmount() - taken);
					if (items[s].getAmount() <= 0)
						items[s] = null;
					amount -= taken;
				}
			if (amount > 0) {
				ItemStack rest = item.clone();
				rest.setAmount(amount);
				left.put(i, rest);
			}
		}
		return left;
	}

	/** The stored stacks (not copies), null for empty slots. */
	@Override
	public ItemStack[] getContents() {
		return items.clone();
	}

	@Override
	public void setContents(ItemStack[] contents) {
		if (contents.length > items.length)
			throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
		for (int i = 0; i < items.length; i++)
			setItem(i, i < contents.length ? contents[i] : null);
	}

	/**
	 * A null material gives false here, since first finds nothing, while Bukkit rejects a null
	 * material with an IllegalArgumentException.
	 */
	@Override
	public boolean contains(Material material) {
		return first(material) >= 0;
	}

	public int first(Material material) {
		for (int s = 0; s < storage; s++)
			if (items[s] != null && items[s].getType() == material)
				return s;
		return -1;
	}

	@Override
	public void clear() {
		Arrays.fill(items, null);
	}

	@Override
	public List<HumanEntity> getViewers() {
		return new ArrayList<>(viewers);
	}

	@Override
	public ListIterator<ItemStack> iterator() {
		return Arrays.asList(items).listIterator();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(title + " (" + items.length + " slots)");
		for (int i = 0; i < items.length; i++)
			if (items[i] != null)
				sb.append("\n  ").append(i).append(": ").append(items[i]);
		return sb.toString();
	}
}
