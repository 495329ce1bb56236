/*
 * Resets a player's stored stats by deleting their record on an asynchronous task. Without MySQL,
 * it scans the player files and deletes the first one whose name matches. Depending on useUUID,
 * the name is either the Name field inside the file or the file name itself. With MySQL, a select
 * confirms the name exists before the delete runs. If the player is online, their PlayerData is
 * reloaded and flagged for saving so the live copy reflects the reset.
 */
package me.midelix.battleroyalex.commands.admin;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.BattleRoyaleXAPI;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Config;
import me.midelix.battleroyalex.managers.Customization;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ResetCommand extends SubCommand
{
	public ResetCommand()
	{
		super("battleroyalex.admin", true, "<Player>");
	}
	
	@Override
	public boolean execute(BattleRoyaleX plugin, Customization c, CommandSender sender, String[] args)
	{
		if(args.length == 1)
			return false;
		// This lookup runs on the main thread before the task starts. An online player counts as
		// found even when no stored record was deleted.
		Player player = Bukkit.getPlayer(args[1]);
		long time = System.currentTimeMillis();
		sender.sendMessage(c.prefix + "Looking up the database...");
		
		new BukkitRunnable()
		{
			@Override
			public void run()
			{
				boolean found = false;
				if(plugin.mySQL == null)
				{
					for(File pf : BattleRoyaleXAPI.getPlayersFiles())
					{
						String name = Config.getInstance().useUUID ? YamlConfiguration.loadConfiguration(pf).getString("Name") : pf.getName();
						if(name.equalsIgnoreCase(args[1]))
						{
							pf.delete();
							found = true;
							break;
						}
					}
				}
				else
				{
					try
					{
						Connection connection = plugin.mySQL.getConnection();
						try(PreparedStatement st = connection.prepareStatement(plugin.mySQL.SELECT_NAME); PreparedStatement del = connection.prepareStatement(plugin.mySQL.DELETE_PLAYER))
						{
							st.setString(1, args[1]);
							// Closing st closes res too.
							ResultSet res = st.executeQuery();
							if(res.next())
							{
								del.setString(1, args[1]);
								del.execute();
								found = true;
							}
						}
					}
					catch(SQLException e)
					{
						e.printStackTrace();
						sender.sendMessage(c.prefix + "Couldn't update the database!");
						// Returning here keeps a database error from also being reported as a
						// successful reset.
						return;
					}
				}
				
				if(!found && player == null)
				{
					sender.sendMessage(c.prefix + "Couldn't find that player in the database!");
				}
				else
				{
					if(player != null)
					{
						plugin.playerData.get(player.getName()).load(player);
						plugin.playerData.get(player.getName()).save = true;
					}
					
					sender.sendMessage(c.prefix + "Player stats have been reset! took " + ChatColor.LIGHT_PURPLE + (System.currentTimeMillis() - time) + "ms!");
				}
			}
		}.runTaskAsynchronously(plugin);
		
		return true;
	}
}
