// Stand-in for Bukkit's org.bukkit.configuration.Configuration: a root section with defaults.
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {
	Configuration getDefaults();

	ConfigurationOptions options();
}
