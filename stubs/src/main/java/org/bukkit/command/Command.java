// Stand-in for Bukkit's org.bukkit.command.Command (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
	private final String name;
	private String usageMessage;
	private List<String> aliases = new ArrayList<>();

	protected Command(String name) {
		this.name = name;
		this.usageMessage = "/" + name;
	}

	public String getName() {
		return name;
	}

	public List<String> getAliases() {
		return aliases;
	}

	public Command setAliases(List<String> aliases) {
		this.aliases = aliases;
		return this;
	}

	public String getUsage() {
		return usageMessage;
	}

	public Command setUsage(String usage) {
		this.usageMessage = usage == null ? "" : usage;
		return this;
	}
}
