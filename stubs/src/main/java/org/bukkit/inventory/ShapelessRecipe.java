// Stand-in for Bukkit's org.bukkit.inventory.ShapelessRecipe (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapelessRecipe implements Recipe {
	private final ItemStack output;
	private final List<ItemStack> ingredients = new ArrayList<>();

	public ShapelessRecipe(ItemStack result) {
		this(null, result);
	}

	/**
	 * The key is not kept; Bukkit stores it for getKey.
	 */
	public ShapelessRecipe(NamespacedKey key, ItemStack result) {
		this.output = result.clone();
	}

	public ShapelessRecipe addIngredient(Material ingredient, int rawdata) {
		if (ingredients.size() == 9)
			throw new IllegalArgumentException("Shapeless recipes cannot have more than 9 ingredients");
		ingredients.add(new ItemStack(ingredient, 1, (short) rawdata));
		return this;
	}

	public List<ItemStack> getIngredientList() {
		List<ItemStack> copy = new ArrayList<>();
		for (ItemStack s : ingredients)
			copy.add(s.clone());
		return copy;
	}

	@Override
	public ItemStack getResult() {
		return output.clone();
	}
}
