// Stand-in for Bukkit's org.bukkit.inventory.ShapedRecipe (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe {
	private final ItemStack output;
	private String[] rows = new String[0];
	private final Map<Character, ItemStack> ingredients = new LinkedHashMap<>();

	public ShapedRecipe(ItemStack result) {
		this(null, result);
	}

	public ShapedRecipe(NamespacedKey key, ItemStack result) {
		this.output = result.clone();
	}

	/** Rows of up to three characters; each character is set with setIngredient (space = nothing). */
	public ShapedRecipe shape(String... shape) {
		// Rows go unchecked here, and every mapping is reset; Bukkit requires 1 to 3 equal rows of
		// 1 to 3 characters and keeps the mappings of characters still in the shape.
		rows = shape.clone();
		ingredients.clear();
		for (String row : rows)
			for (char c : row.toCharArray())
				ingredients.put(c, null);
		return this;
	}

	public ShapedRecipe setIngredient(char key, Material ingredient, int raw) {
		if (!ingredients.containsKey(key))
			throw new IllegalArgumentException("Symbol does not appear in the shape: " + key);
		ingredients.put(key, new ItemStack(ingredient, 1, (short) raw));
		return this;
	}

	public String[] getShape() {
		return rows.clone();
	}

	public Map<Character, ItemStack> getIngredientMap() {
		Map<Character, ItemStack> copy = new LinkedHashMap<>();
		ingredients.forEach((c, s) -> copy.put(c, s == null ? null : s.clone()));
		return copy;
	}

	@Override
	public ItemStack getResult() {
		return output.clone();
	}
}
