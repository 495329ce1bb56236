// Stand-in for Bukkit's org.bukkit.plugin.PluginManager (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
	Plugin getPlugin(String name);

	Plugin[] getPlugins();

	boolean isPluginEnabled(String name);

	boolean isPluginEnabled(Plugin plugin);

	void registerEvents(Listener listener, Plugin plugin);

	void callEvent(Event event);

	void enablePlugin(Plugin plugin);

	void disablePlugin(Plugin plugin);
}
