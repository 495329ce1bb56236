package me.midelix.battleroyalex.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;

import org.bukkit.inventory.ItemStack;

/**
 * One chest kind of chests.yml: a chest gets between minItems and maxItems items (inclusive),
 * each drawn from content by its chance.
 */
public class ChestType {
	public int minItems, maxItems;
	public WeightedCollection<ItemStack> content;

	public ChestType(int minItems, int maxItems, HashMap<ItemStack,Integer> itemsToChance) {
		this.minItems = minItems;
		this.maxItems = maxItems;
		this.content = new WeightedCollection<>();
		for (Map.Entry<ItemStack,Integer> entry : itemsToChance.entrySet())
			content.add(entry.getValue(), entry.getKey());
	}

	/**
	 * Picks an entry with a probability proportional to its weight. The weights need not add up to
	 * 100: items of 25 and 75 are drawn 1 and 3 times in 4.
	 */
	public static class WeightedCollection<E> {
		private final NavigableMap<Integer,E> map = new TreeMap<>();
		private int total = 0;

		/**
		 * Entries with a weight of 0 or less can never be drawn and are skipped.
		 */
		public void add(int weight, E element) {
			if (weight <= 0)
				return;
			total += weight;
			map.put(total, element);
		}

		/**
		 * Null when the collection is empty. ItemStacks are returned as copies, so callers may
		 * change them freely.
		 */
		@SuppressWarnings("unchecked")
		public E getRandom(Random random) {
			if (map.isEmpty())
				return null;
			E element = map.higherEntry(random.nextInt(total)).getValue();
			return element instanceof ItemStack ? (E) ((ItemStack) element).clone() : element;
		}
	}
}
