// Stand-in for Bukkit's org.bukkit.plugin.Plugin (only the members BattleRoyaleX, bStats and the stand-in call).
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;

public interface Plugin {
	String getName();

	File getDataFolder();

	PluginDescriptionFile getDescription();

	Logger getLogger();

	Server getServer();

	boolean isEnabled();

	void onLoad();

	void onEnable();

	void onDisable();
}
