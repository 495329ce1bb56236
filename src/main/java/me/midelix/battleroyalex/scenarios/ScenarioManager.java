package me.midelix.battleroyalex.scenarios;

import java.util.LinkedHashMap;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Holds the scenarios and the menu to vote for one. The menu uses the Arena-Settings title, so its
 * clicks are handled as votes of the voting menu's slot 4.
 */
public class ScenarioManager {
	private static ScenarioManager instance;
	private LinkedHashMap<String, Scenario> scenarios;
	private Inventory gui;

	public ScenarioManager() {
		// A reload keeps the scenarios of the previous manager, since they are already registered
		// as listeners.
		if (instance != null) scenarios = instance.scenarios;
		else {
			scenarios = new LinkedHashMap<>();
			for (Scenario scenario : new Scenario[] {new NoFallDamageScenario(), new DoubleDamageScenario()}) {
				scenarios.put(ChatColor.stripColor(scenario.item.getItemMeta().getDisplayName()).toLowerCase(), scenario);
				Bukkit.getPluginManager().registerEvents(scenario, BattleRoyaleX.getInstance());
			}
		}
		instance = this;

		// Laid out like the other vote options: the options from slot 0 and Back in the middle of
		// the last row.
		gui = Bukkit.createInventory(null, Utils.getInventorySize(scenarios.size() + 9), Customization.getInstance().inventories.get("Arena-Settings"));
		Utils.cageInventory(gui, true);
		int slot = 0;
		for (Scenario scenario : scenarios.values())
			gui.setItem(slot++, scenario.item);
		gui.setItem(gui.getSize() - 5, Customization.getInstance().items.get("Back"));
	}

	public static ScenarioManager getInstance() {
		return instance;
	}

	/**
	 * @param key the voted option, uncolored and lowercased. "default" (nobody voted) gives null,
	 *            as does any other unknown key.
	 */
	public Scenario getScenario(String key) {
		return scenarios.get(key);
	}

	public void showGUI(Player player) {
		player.openInventory(gui);
	}
}
