// Stand-in for Bukkit's org.bukkit.configuration.Configuration: a root section with defaults.
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {
	void addDefaults(Configuration defaults);

	void setDefaults(Configuration defaults);

	Configuration getDefaults();

	ConfigurationOptions options();
}
