/*
 * Reads each entry under Celebrations in celebrations.yml into a LinkedHashMap of Celebration
 * objects, publishes that map on the plugin, and lays their items out in a paged shop menu. It
 * relies on FilesManager and Customization being set up first. startCelebration looks celebrations
 * up in the published map, so it only works after this constructor has run.
 */
package me.midelix.battleroyalex.managers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import me.midelix.battleroyalex.Arena;
import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.shop.Celebration;
import me.midelix.battleroyalex.utils.Enums;
import me.midelix.battleroyalex.utils.SmartInventory;
import me.midelix.battleroyalex.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Loads celebrations.yml into BattleRoyaleX.celebrations (keyed by lowercased name, in file
 * order), builds the celebrations shop and plays the winners' celebrations.
 */
public class CelebrationsManager {
	private static CelebrationsManager instance;
	private SmartInventory shop;

	public CelebrationsManager() {
		instance = this;
		LinkedHashMap<String, Celebration> celebrations = new LinkedHashMap<>();
		FileConfiguration config = FilesManager.getInstance().getConfig("celebrations.yml");
		if (config.getConfigurationSection("Celebrations") != null) {
			for (String name : config.getConfigurationSection("Celebrations").getKeys(false)) {
				String prefix = "Celebrations." + name + ".";
				try {
					// A missing type makes toUpperCase throw and an unknown one makes valueOf
					// throw. The catch then logs the entry and skips it, and the remaining entries
					// still load.
					Celebration.Type type = Celebration.Type.valueOf(config.getString(prefix + "type").toUpperCase());
					List<String> description = new ArrayList<>();
					for (String line : config.getStringList(prefix + "description"))
						description.add(ChatColor.translateAlternateColorCodes('&', line));
					// The key is the lowercased name and the display name keeps its case. Two
					// names differing only in case keep just the later entry, at the earlier one's
					// position.
					celebrations.put(name.toLowerCase(), new Celebration(name, Utils.getItemStack(config.getString(prefix + "item"), false, false), config.getString(prefix + "permission"), config.getInt(prefix + "value"), description, type));
				} catch (Exception e) {
					Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + ChatColor.RED + "The celebration " + name + " in celebrations.yml is incorrect! it needs an item, a value and a type (FIREWORKS, LIGHTNING or SMOKE)");
				}
			}
		}
		// The whole map is replaced, so entries removed from the file disappear on the next
		// construction.
		BattleRoyaleX.getInstance().celebrations = celebrations;

		// Kept apart from the kits shop title (ChatColor.BLUE + "Shop"), as the menus are told apart by title.
		shop = new SmartInventory(ChatColor.BLUE + "Celebrations");
		int page = shop.addInventory(ChatColor.RED + "List #1");
		shop.setItem(page, 49, Customization.getInstance().items.get("Back"));
		for (Celebration celebration : celebrations.values()) {
			// A false result means the current page is full. A new page is opened with its Back
			// item, and the item is placed there instead.
			if (shop.addItem(page, celebration.item)) continue;
			// The title is derived from the previous page index, so after page 0 fills, the next
			// page is titled "List #2".
			page = shop.addInventory(ChatColor.RED + "List #" + (page + 2));
			shop.setItem(page, 49, Customization.getInstance().items.get("Back"));
			shop.addItem(page, celebration.item);
		}
	}

	public static CelebrationsManager getInstance() {
		return instance;
	}

	public SmartInventory getShop() {
		return shop;
	}

	/**
	 * Plays the celebration around the winner once a second for Ending-Length seconds, and stops
	 * early when the arena leaves ENDING or the winner leaves the arena.
	 */
	public void startCelebration(String celebrationKey, Player player, Arena arena) {
		Celebration celebration = BattleRoyaleX.getInstance().celebrations.get(celebrationKey);
		if (celebration == null) return;
		new BukkitRunnable() {
			// The check uses post-decrement. With Ending-Length 5, the runs at 0, 20, 40, 60 and
			// 80 ticks each play, and the sixth run sees 0 and cancels. A length of 0 plays
			// nothing.
			int seconds = Config.getInstance().endingLength;

			@Override
			public void run() {
				if (seconds-- <= 0 || !arena.state.equals(Enums.ArenaState.ENDING) || !arena.players.containsKey(player.getName())) {
					cancel();
					return;
				}
				celebration.play(player.getLocation());
			}
		}.runTaskTimer(BattleRoyaleX.getInstance(), 0, 20);
	}
}
