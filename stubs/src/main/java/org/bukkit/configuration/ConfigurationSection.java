// Stand-in for Bukkit's org.bukkit.configuration.ConfigurationSection (only the members BattleRoyaleX, bStats and the stand-in call).
package org.bukkit.configuration;

import java.util.Map;
import java.util.Set;

public interface ConfigurationSection {
	Set<String> getKeys(boolean deep);

	Map<String, Object> getValues(boolean deep);

	String getCurrentPath();

	Configuration getRoot();

	Object get(String path);

	void set(String path, Object value);

	ConfigurationSection createSection(String path);

	String getString(String path);

	ConfigurationSection getConfigurationSection(String path);

	boolean isConfigurationSection(String path);
}
