/*
 * Sets a player's stat modifier to the integer the admin gives. For an online player, PlayerData
 * is changed directly, the player is told, and the data is flagged for saving. For an offline
 * player, the stored stat is changed by BattleRoyaleXAPI.modifyOfflinePlayerStat on an
 * asynchronous task; its boolean result says whether the player was found.
 */
package me.midelix.battleroyalex.commands.admin;

import java.sql.SQLException;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.BattleRoyaleXAPI;
import me.midelix.battleroyalex.PlayerData;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.utils.Enums;
import me.midelix.battleroyalex.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class SetModifierCommand extends SubCommand
{
	public SetModifierCommand()
	{
		super("battleroyalex.admin", true, "<Player> <Modifier>");
	}

	@Override
	public boolean execute(BattleRoyaleX plugin, Customization c, CommandSender sender, String[] args)
	{
		// Both Integer.valueOf calls on args[2] run only after this check passes.
		if(args.length < 3 || !Utils.checkNumbers(args[2]))
			return false;
		
		Player player = Bukkit.getPlayer(args[1]);
		if(player == null)
		{
			sender.sendMessage(c.prefix + "Couldn't find a player with that name! looking up the database...");
			
			// The storage update runs off the main thread. The command returns true at once, and
			// the result message reaches the sender later.
			new BukkitRunnable()
			{
				@Override
				public void run()
				{
					try
					{
						if(BattleRoyaleXAPI.modifyOfflinePlayerStat(args[1], Enums.Stat.MODIFIER, Integer.valueOf(args[2]), false))
							sender.sendMessage(c.prefix + ChatColor.YELLOW + args[1] + ChatColor.GRAY + " modifier was updated!");
						else
							sender.sendMessage(c.prefix + "Couldn't find that player in the database!");
					}
					catch(SQLException e)
					{
						e.printStackTrace();
						sender.sendMessage(c.prefix + "Couldn't update the database!");
					}
				}
			}.runTaskAsynchronously(plugin);
			return true;
		}
		
		int mod = Integer.valueOf(args[2]);
		PlayerData pd = plugin.playerData.get(player.getName());
		// Giving the value the player already has, for example 2 when the modifier is 2, only
		// sends a notice and leaves the save flag unset.
		if(mod != pd.modifier)
		{
			pd.modifier = mod;
			sender.sendMessage(c.prefix + "You have " + ChatColor.GREEN + "successfully" + ChatColor.GRAY + " changed " + ChatColor.YELLOW + player.getName() + ChatColor.GRAY + " modifier to " + ChatColor.AQUA + mod + ChatColor.GRAY + "!");
			player.sendMessage(c.messages.get("Modifier-Update"));
			pd.save = true;
		}
		else
			sender.sendMessage(c.prefix + "The player " + ChatColor.YELLOW + player.getName() + ChatColor.GRAY + " already has this modifier!");
		
		return true;
	}
}
