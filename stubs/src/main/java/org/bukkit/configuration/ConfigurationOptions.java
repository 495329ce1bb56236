// Stand-in for Bukkit's org.bukkit.configuration.ConfigurationOptions (copyDefaults only).
package org.bukkit.configuration;

public class ConfigurationOptions {
	private boolean copyDefaults;

	protected ConfigurationOptions() {
	}

	public boolean copyDefaults() {
		return copyDefaults;
	}

	/** When true, getKeys/getValues and saving include the defaults that the configuration lacks. */
	public ConfigurationOptions copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}
}
