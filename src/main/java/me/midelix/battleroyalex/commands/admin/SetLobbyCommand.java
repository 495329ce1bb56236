/*
 * Sets a lobby location from the player's current position. With no further argument it sets the
 * plugin-wide lobby in the main config under Lobby. With an arena name it writes Lobby into that
 * arena's locations.dat and updates arena.lobby.
 */
package me.midelix.battleroyalex.commands.admin;

import java.io.File;
import java.io.IOException;

import me.midelix.battleroyalex.Arena;
import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.utils.Utils;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class SetLobbyCommand extends SubCommand
{
	public SetLobbyCommand()
	{
		super("battleroyalex.admin", false, null);
	}

	@Override
	public boolean execute(BattleRoyaleX plugin, Customization c, CommandSender sender, String[] args)
	{
		Player p = (Player)sender;
		// args[0] is the subcommand word, so a length of 1 means no arena name was given.
		if(args.length == 1)
		{
			plugin.lobbyLocation = p.getLocation();
			plugin.getConfig().set("Lobby", Utils.getStringFromLocation(plugin.lobbyLocation, true));
			plugin.saveConfig();
			p.sendMessage(c.prefix + "Lobby has been " + ChatColor.GREEN + "successfully" + ChatColor.GRAY + " set at " + Utils.getReadableLocationString(plugin.lobbyLocation, true));
		}
		else
		{
			String arenaName = args[1].toLowerCase();
			if(!plugin.arenas.containsKey(arenaName))
			{
				p.sendMessage(c.prefix + "Couldn't find an arena with that name!");
				return true;
			}
			
			Arena arena = plugin.arenas.get(arenaName);
			File file = new File(plugin.getDataFolder() + "/arenas/" + arena.name, "locations.dat");
			FileConfiguration yaml = YamlConfiguration.loadConfiguration(file);
			// The location is serialized once and the same string is used for both the file and
			// arena.lobby. This way the in-memory value is parsed from exactly what was saved.
			String location = Utils.getStringFromLocation(p.getLocation(), true);
			yaml.set("Lobby", location);
			try
			{
				yaml.save(file);
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			
			arena.lobby = Utils.getLocationFromString(location);
			p.sendMessage(c.prefix + "Lobby has been " + ChatColor.GREEN + "successfully" + ChatColor.GRAY + " set for the arena " + ChatColor.GOLD + arena.name + ChatColor.GRAY + " at " + Utils.getReadableLocationString(p.getLocation(), true));

		}
		
		return true;
	}
}
