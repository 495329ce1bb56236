// Stand-in for Bukkit's org.bukkit.configuration.file.FileConfiguration: load from / save to a file or text (UTF-8).
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemoryConfiguration;

public abstract class FileConfiguration extends MemoryConfiguration {
	public FileConfiguration() {
	}

	@Override
	public FileConfigurationOptions options() {
		if (!(options instanceof FileConfigurationOptions))
			options = new FileConfigurationOptions();
		return (FileConfigurationOptions) options;
	}

	/** Writes saveToString(), creating the parent folders. */
	public void save(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
		Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
	}

	public void load(File file) throws IOException, InvalidConfigurationException {
		load(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
	}

	/** Reads everything (and closes the reader), then loadFromString. */
	public void load(Reader reader) throws IOException, InvalidConfigurationException {
		StringBuilder sb = new StringBuilder();
		try (BufferedReader in = new BufferedReader(reader)) {
			String line;
			while ((line = in.readLine()) != null)
				sb.append(line).append('\n');
		}
		loadFromString(sb.toString());
	}

	public abstract String saveToString();

	public abstract void loadFromString(String contents) throws InvalidConfigurationException;
}
