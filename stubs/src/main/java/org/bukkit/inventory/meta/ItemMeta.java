// Stand-in for Bukkit's org.bukkit.inventory.meta.ItemMeta (only the members BattleRoyaleX and its item builder call).
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.enchantments.Enchantment;

public interface ItemMeta extends Cloneable {
	boolean hasDisplayName();

	/** "" when no name is set. */
	String getDisplayName();

	void setDisplayName(String name);

	boolean hasLore();

	/** A copy, or null when there is no lore. */
	List<String> getLore();

	void setLore(List<String> lore);

	boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);
}
