// Stand-in for Bukkit's org.bukkit.plugin.Plugin (only the members BattleRoyaleX, bStats and the stand-in call).
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {
	String getName();

	PluginDescriptionFile getDescription();

	Logger getLogger();

	boolean isEnabled();

	void onEnable();

	void onDisable();
}
