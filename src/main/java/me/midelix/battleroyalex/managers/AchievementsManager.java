package me.midelix.battleroyalex.managers;

import java.util.ArrayList;
import java.util.List;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.PlayerData;
import me.midelix.battleroyalex.utils.Enums.AchievementType;
import me.midelix.battleroyalex.utils.ItemStackBuilder;
import me.midelix.battleroyalex.utils.SmartInventory;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Loads the levels of achievements.yml (Achievements.<type>.<level>) and builds each player's
 * achievements menu: one page per achievement type, every level drawn locked or unlocked with the
 * Styling of achievements.yml. Every player's menu has the same layout, so a level keeps the same
 * page and slot everywhere.
 */
public class AchievementsManager {
	private static AchievementsManager instance;
	private List<Achievement> achievements = new ArrayList<>();
	private List<String> pageTitles = new ArrayList<>();

	public AchievementsManager() {
		instance = this;
		FileConfiguration config = FilesManager.getInstance().getConfig("achievements.yml");
		for (AchievementType type : AchievementType.values()) {
			ConfigurationSection section = config.getConfigurationSection("Achievements." + type.name().toLowerCase());
			if (section == null) continue;
			int index = 0;
			for (String level : section.getKeys(false)) {
				//A type with more levels than a page holds continues on another page
				if (index % SmartInventory.slots.length == 0) {
					String title = type.name().charAt(0) + type.name().substring(1).toLowerCase().replace("_", " ");
					pageTitles.add(ChatColor.RED + title + (index > 0 ? " #" + (index / SmartInventory.slots.length + 1) : ""));
				}
				Achievement achievement = new Achievement();
				achievement.type = type;
				achievement.level = Integer.parseInt(level);
				achievement.description = ChatColor.translateAlternateColorCodes('&', section.getString(level + ".description"));
				achievement.prize = ChatColor.translateAlternateColorCodes('&', section.getString(level + ".prize-description"));
				achievement.command = section.getString(level + ".executed-command");
				achievement.page = pageTitles.size() - 1;
				achievement.slot = SmartInventory.slots[index % SmartInventory.slots.length];
				achievements.add(achievement);
				index++;
			}
		}
	}

	public static AchievementsManager getInstance() {
		return instance;
	}

	public int getSize() {
		return achievements.size();
	}

	/**
	 * Runs on the async loading thread of PlayerData, after its counters are set.
	 */
	public SmartInventory getAchievements(PlayerData data) {
		SmartInventory inventory = new SmartInventory(ChatColor.BLUE + "Achievements");
		for (String title : pageTitles) {
			int page = inventory.addInventory(title);
			inventory.setItem(page, 49, Customization.getInstance().items.get("Back"));
		}
		for (Achievement achievement : achievements)
			inventory.setItem(achievement.page, achievement.slot, achievement.getItem(getValue(data, achievement.type) >= achievement.level));
		return inventory;
	}

	/**
	 * Called each time a counter grows by one, so a level is unlocked when the new value equals
	 * it: its command runs as the console, the player is told and the menu item is redrawn.
	 */
	public void checkPlayer(Player player, AchievementType type, int newValue) {
		PlayerData data = BattleRoyaleX.getInstance().playerData.get(player.getName());
		for (Achievement achievement : achievements) {
			if (achievement.type != type || achievement.level != newValue) continue;
			if (achievement.command != null && !achievement.command.isEmpty())
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), achievement.command.replace("%player%", player.getName()));
			player.sendMessage(Customization.getInstance().messages.get("Achievement-Unlock").replace("%achievement%", achievement.description).replace("%prize%", achievement.prize));
			player.playSound(player.getLocation(), SoundsManager.NOTE_PLING, 1, 1);
			if (data != null && data.achievements != null)
				data.achievements.setItem(achievement.page, achievement.slot, achievement.getItem(true));
		}
	}

	private int getValue(PlayerData data, AchievementType type) {
		switch (type) {
			case GAMES_PLAYED: return data.games_played;
			case KILLS: return data.kills;
			case NORMAL_WINS: return data.normal_wins;
			case PLUNDER_WINS: return data.plunder_wins;
			case PROJECTILES_HIT: return data.projectiles_hit;
			default: return 0;
		}
	}

	private static class Achievement {
		AchievementType type;
		int level;
		String description;
		String prize;
		String command;
		int page;
		int slot;

		/**
		 * Styling.Name takes %description% and Styling.Prize takes %prize%.
		 */
		ItemStack getItem(boolean unlocked) {
			Config config = Config.getInstance();
			return new ItemStackBuilder(unlocked ? config.achievementUnlocked : config.achievementLocked)
					.setName(config.achievementDescription.replace("%description%", description))
					.addLore(config.achievementPrize.replace("%prize%", prize), unlocked ? config.achievementUnlockedLore : config.achievementLockedLore)
					.build();
		}
	}
}
