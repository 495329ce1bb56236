// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPlugin (only the members BattleRoyaleX, bStats and the stand-in call).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import standin.StandInPluginManager;
import standin.StandInServer;

public abstract class JavaPlugin implements Plugin {
	private final ClassLoader classLoader = getClass().getClassLoader();
	private final PluginDescriptionFile description;
	private final File dataFolder, configFile;
	private final Logger logger;
	private FileConfiguration newConfig;

	/**
	 * Takes the plugin.yml the stand-in's loader is reading (or, for a plug-in constructed directly, the plugin.yml of its own class
	 * loader); the data folder is plugins/&lt;name&gt; of the server.
	 */
	public JavaPlugin() {
		PluginDescriptionFile d = StandInPluginManager.LOADING.get();
		if (d == null) {
			try (InputStream in = getResource("plugin.yml")) {
				d = in != null ? new PluginDescriptionFile(in) : new PluginDescriptionFile(getClass().getSimpleName(), "1.0", getClass().getName());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		description = d;
		dataFolder = new File(StandInServer.get().getPluginsFolder(), d.getName());
		configFile = new File(dataFolder, "config.yml");
		logger = StandInPluginManager.logger(d.getName());
	}

	@Override
	public final String getName() {
		return description.getName();
	}

	public final File getDataFolder() {
		return dataFolder;
	}

	@Override
	public final PluginDescriptionFile getDescription() {
		return description;
	}

	@Override
	public final Logger getLogger() {
		return logger;
	}

	public final Server getServer() {
		return Bukkit.getServer();
	}

	@Override
	public final boolean isEnabled() {
		return Bukkit.getServer() != null && Bukkit.getPluginManager().isPluginEnabled(this);
	}

	/** A file of the plug-in's own jar (or classes folder) first, else of its class loader; null when missing. */
	public InputStream getResource(String filename) {
		try {
			URL url = classLoader instanceof URLClassLoader ? ((URLClassLoader) classLoader).findResource(filename) : null;
			if (url == null)
				url = classLoader.getResource(filename);
			if (url == null)
				return null;
			URLConnection c = url.openConnection();
			c.setUseCaches(false);
			return c.getInputStream();
		} catch (IOException e) {
			return null;
		}
	}

	/** config.yml of the data folder, with the jar's config.yml as its defaults. */
	public FileConfiguration getConfig() {
		if (newConfig == null)
			reloadConfig();
		return newConfig;
	}

	public void reloadConfig() {
		newConfig = YamlConfiguration.loadConfiguration(configFile);
		InputStream defaults = getResource("config.yml");
		if (defaults != null)
			newConfig.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save config to " + configFile, e);
		}
	}

	/** The plugin.yml command of that name or alias, if it belongs to this plug-in (registered when the plug-in is enabled). */
	public PluginCommand getCommand(String name) {
		String alias = name.toLowerCase(Locale.ROOT);
		PluginCommand c = getServer().getPluginCommand(alias);
		if (c == null || c.getPlugin() != this)
			c = getServer().getPluginCommand(getName().toLowerCase(Locale.ROOT) + ":" + alias);
		return c != null && c.getPlugin() == this ? c : null;
	}

	public void onLoad() {
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}

	@Override
	public String toString() {
		return description.getFullName();
	}
}
