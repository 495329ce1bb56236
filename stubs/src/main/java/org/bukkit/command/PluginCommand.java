// Stand-in for Bukkit's org.bukkit.command.PluginCommand: a plugin.yml command that hands its calls to the executor.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
	private final Plugin owningPlugin;
	private CommandExecutor executor;

	/** Public here (protected in Bukkit) so the stand-in server can create the plugin.yml commands. */
	public PluginCommand(String name, Plugin owner) {
		super(name);
		this.owningPlugin = owner;
	}

	/** Runs the executor; false prints the usage (with &lt;command&gt; replaced by the label), a throw an internal error. */
	public boolean execute(CommandSender sender, String commandLabel, String[] args) {
		if (!owningPlugin.isEnabled()) {
			sender.sendMessage("Cannot execute command '" + commandLabel + "' in plugin " + owningPlugin.getDescription().getFullName() + " - plugin is disabled.");
			return true;
		}
		boolean ok;
		try {
			ok = executor != null && executor.onCommand(sender, this, commandLabel, args);
		} catch (Throwable t) {
			standin.StandInServer.error("Unhandled exception executing command '" + commandLabel + "' in plugin " + owningPlugin.getDescription().getFullName(), t);
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			return true;
		}
		if (!ok && !getUsage().isEmpty())
			for (String line : getUsage().replace("<command>", commandLabel).split("\n"))
				sender.sendMessage(line);
		return ok;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public Plugin getPlugin() {
		return owningPlugin;
	}
}
