package me.midelix.battleroyalex.shop;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.midelix.battleroyalex.utils.Enums.Rarity;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

/**
 * A kit of kits.yml, given at the start of a Normal game to the players who selected it.
 */
public class Kit extends Sellable {
	public Rarity rarity;
	private ArrayList<ItemStack> items;
	private ItemStack[] armors;//0 boots, 1 leggings, 2 chestplate, 3 helmet
	private Collection<PotionEffect> effects;
	private List<String> executedCommands;

	public Kit(String name, ItemStack item, String permission, ArrayList<ItemStack> items, ItemStack[] armors, Collection<PotionEffect> effects, List<String> executedCommands, ArrayList<String> description, Rarity rarity, int value) {
		super(name, item, permission, value, description, ChatColor.GRAY + "Rarity: " + getColor(rarity) + rarity.name());
		this.rarity = rarity;
		this.items = items;
		this.armors = armors;
		this.effects = effects;
		this.executedCommands = executedCommands;
	}

	private static ChatColor getColor(Rarity rarity) {
		return rarity == Rarity.LEGENDARY ? ChatColor.GOLD : (rarity == Rarity.RARE ? ChatColor.LIGHT_PURPLE : ChatColor.GREEN);
	}

	/**
	 * Gives copies of the items and armour, adds the effects and runs the kit's commands as the
	 * console, with %player% replaced by the player's name.
	 */
	public void apply(Player player) {
		for (ItemStack item : items)
			player.getInventory().addItem(item.clone());
		ItemStack[] armor = new ItemStack[4];
		for (int i = 0; i < 4; i++)
			armor[i] = armors[i] == null ? null : armors[i].clone();
		player.getInventory().setArmorContents(armor);
		player.addPotionEffects(effects);
		for (String command : executedCommands)
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", player.getName()));
	}
}
