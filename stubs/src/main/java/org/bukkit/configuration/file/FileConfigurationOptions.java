// Stand-in for Bukkit's org.bukkit.configuration.file.FileConfigurationOptions (copyDefaults and header).
package org.bukkit.configuration.file;

import org.bukkit.configuration.ConfigurationOptions;

public class FileConfigurationOptions extends ConfigurationOptions {
	private String header;

	protected FileConfigurationOptions() {
	}

	@Override
	public FileConfigurationOptions copyDefaults(boolean value) {
		super.copyDefaults(value);
		return this;
	}

	public String header() {
		return header;
	}

	/** Written as "# " comment lines at the top of the saved file. */
	public FileConfigurationOptions header(String value) {
		header = value;
		return this;
	}
}
