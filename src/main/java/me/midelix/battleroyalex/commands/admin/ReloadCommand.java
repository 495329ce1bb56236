/*
 * Reloads the plugin in place. Every arena is stopped, then each tracked player is made to leave
 * and is sent the Reload-Kick message. After that, mainSetup rebuilds the plugin state and the
 * elapsed milliseconds are reported to the sender.
 */
package me.midelix.battleroyalex.commands.admin;

import me.midelix.battleroyalex.Arena;
import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.utils.Utils;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReloadCommand extends SubCommand
{
	public ReloadCommand()
	{
		super("battleroyalex.admin", true, null);
	}

	@Override
	public boolean execute(BattleRoyaleX plugin, Customization c, CommandSender sender, String[] args)
	{
		sender.sendMessage(c.prefix + "Attempting to reload the plugin!");
		long time = System.currentTimeMillis();
		// Arenas are stopped and players removed before mainSetup runs, so every game has ended
		// before the state is rebuilt.
		for(Arena arena : BattleRoyaleX.getInstance().arenas.values())
			arena.stop();
		for(Player player : Utils.getPlayers(plugin.players))
		{
			plugin.leave(player, true);
			player.sendMessage(c.messages.get("Reload-Kick"));
		}
		
		plugin.mainSetup();
		long took = System.currentTimeMillis() - time;
		sender.sendMessage(c.prefix + "The plugin has been " + ChatColor.GREEN + "successfully" + ChatColor.GRAY + " reloaded! took " + ChatColor.LIGHT_PURPLE + took + "ms!");
		return true;
	}
}
