package me.midelix.battleroyalex.shop;

import java.util.List;

import me.midelix.battleroyalex.utils.ItemStackBuilder;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;

/**
 * Something the shop sells: a kit or a celebration.
 */
public abstract class Sellable {
	public String name;
	//Shown in the shop and owned lists. Its uncolored, lowercased display name is the item's key.
	public ItemStack item;
	//Empty when anyone may buy it
	public String permission;
	//Price in coins
	public int value;

	/**
	 * Names the item after the sellable. Its lore is the description, an empty line, the info
	 * lines and the price.
	 */
	protected Sellable(String name, ItemStack item, String permission, int value, List<String> description, String... info) {
		this.name = name;
		this.item = new ItemStackBuilder(item).setName(ChatColor.AQUA + name).addLore(description.toArray(new String[0]))
				.addLore(" ").addLore(info).addLore(ChatColor.GRAY + "Price: " + ChatColor.GOLD + value + " coins").build();
		this.permission = permission;
		this.value = value;
	}
}
