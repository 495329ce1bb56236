package me.midelix.battleroyalex.commands;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.managers.Customization;

import org.bukkit.command.CommandSender;

/**
 * One /battleroyale subcommand. MainCommand checks the permission and the sender type before
 * execute is called, and prints the usage when execute returns false.
 */
public abstract class SubCommand {
	private final String permission;//null means anyone may use it
	private final boolean consoleAllowed;//false means execute may cast the sender to Player
	private final String usage;//arguments after the label, may be null
	private final String[] description;//extra lines shown under the usage

	public SubCommand(String permission, boolean consoleAllowed, String usage, String... description) {
		this.permission = permission;
		this.consoleAllowed = consoleAllowed;
		this.usage = usage;
		this.description = description;
	}

	/**
	 * args is the full argument array, so args[0] is the label the subcommand was called with.
	 * Returning false makes MainCommand show the usage.
	 */
	public abstract boolean execute(BattleRoyaleX plugin, Customization c, CommandSender sender, String[] args);

	public String getPermission() {
		return permission;
	}

	public boolean isConsoleAllowed() {
		return consoleAllowed;
	}

	public String getUsage() {
		return usage;
	}

	public String[] getDescription() {
		return description;
	}
}
