// Stand-in for Bukkit's org.bukkit.configuration.MemoryConfiguration: the root section, holding the defaults.
package org.bukkit.configuration;

import java.util.Map;

public class MemoryConfiguration extends MemorySection implements Configuration {
	protected Configuration defaults;
	protected ConfigurationOptions options;

	public MemoryConfiguration() {
	}

	public void addDefault(String path, Object value) {
		if (defaults == null)
			defaults = new MemoryConfiguration();
		defaults.set(path, value);
	}

	/** Merges every value of the given configuration into the defaults. */
	public void addDefaults(Configuration c) {
		// Bukkit skips section keys here, but this stub also creates each missing section in the
		// defaults, so empty sections appear too.
		for (Map.Entry<String, Object> e : c.getValues(true).entrySet())
			if (!(e.getValue() instanceof ConfigurationSection))
				addDefault(e.getKey(), e.getValue());
			else if (defaults == null || !defaults.isConfigurationSection(e.getKey())) {
				if (defaults == null)
					defaults = new MemoryConfiguration();
				defaults.createSection(e.getKey());
			}
	}

	public void setDefaults(Configuration defaults) {
		this.defaults = defaults;
	}

	@Override
	public Configuration getDefaults() {
		return defaults;
	}

	@Override
	public ConfigurationOptions options() {
		if (options == null)
			options = new ConfigurationOptions();
		return options;
	}
}
