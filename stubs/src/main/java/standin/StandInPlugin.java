// Stand-in server (not Bukkit): base class of the optional plug-ins' stand-ins (name, version "1.0", data folder plugins/<name>).
package standin;

import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class StandInPlugin implements Plugin {
	private final PluginDescriptionFile description;
	private final Logger logger;

	public StandInPlugin(String name) {
		description = new PluginDescriptionFile(name, "1.0", getClass().getName());
		logger = StandInPluginManager.logger(description.getName());
	}

	@Override
	public String getName() {
		return description.getName();
	}

	@Override
	public PluginDescriptionFile getDescription() {
		return description;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public boolean isEnabled() {
		// Unlike JavaPlugin's own enabled flag, this asks the plug-in manager, and gives false
		// when no server is set.
		return Bukkit.getServer() != null && Bukkit.getPluginManager().isPluginEnabled(this);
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
