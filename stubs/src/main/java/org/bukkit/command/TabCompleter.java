// Stand-in for Bukkit's org.bukkit.command.TabCompleter (kept for executors that implement it; the console does not complete).
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
	List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
