/*
 * Removes the most recently added point of one kind from an arena: a vehicle spawn, supply drop,
 * custom map blip or extraction point. The kind comes from the subcommand word in args[0]. Each
 * branch follows the same steps: refuse on an empty list, clear the file entry keyed by the list
 * size, save the file, then drop the last element of the in-memory list. This relies on the file
 * keys being numbered from 1, so the last key equals the size while the list index is one less.
 */
package me.midelix.battleroyalex.commands.admin;

import java.io.File;
import java.io.IOException;

import me.midelix.battleroyalex.Arena;
import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Customization;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class RemoveLocationCommand extends SubCommand
{
	public RemoveLocationCommand()
	{
		super("battleroyalex.admin", false, "<Arena>");
	}

	@Override
	public boolean execute(BattleRoyaleX plugin, Customization c, CommandSender sender, String[] args)
	{
		if(args.length == 1)
			return false;
		
		Player p = (Player)sender;
		
		// Arena keys are looked up in lowercase, so the typed name is lowercased first.
		String arenaName = args[1].toLowerCase();
		if(!plugin.arenas.containsKey(arenaName))
		{
			p.sendMessage(c.prefix + "Couldn't find an arena with that name!");
			return true;
		}
		
		Arena arena = plugin.arenas.get(arenaName);
		// The variable is reused for the subcommand word. A word matching none of the four
		// branches changes nothing and still returns true.
		arenaName = args[0].toLowerCase();
		File file;
		FileConfiguration yaml;
		int number;
		if(arenaName.equals("removevehiclespawn"))
		{
			if(arena.vehicleSpawnpoints.isEmpty())
			{
				sender.sendMessage(c.prefix + "The arena doesn't have any vehicle spawnpoints!");
				return true;
			}
			// Example: with 3 spawnpoints, key Vehicle-Spawnpoints.3 is cleared from the file and
			// list index 2 is removed.
			number = arena.vehicleSpawnpoints.size();
			file = new File(plugin.getDataFolder() + "/arenas/" + arena.name, "locations.dat");
			yaml = YamlConfiguration.loadConfiguration(file);
			yaml.set("Vehicle-Spawnpoints." + number, null);
			try
			{
				// An IOException is only printed, and execution continues to the in-memory
				// removal.
				yaml.save(file);
			}
			catch(IOException e1)
			{
				e1.printStackTrace();
			}
			// remove(Object) takes out the first element equal to the one fetched at the last
			// index.
			arena.vehicleSpawnpoints.remove(arena.vehicleSpawnpoints.get(number - 1));
			p.sendMessage(c.prefix + "You have remove the last vehicle spawnpoint " + ChatColor.LIGHT_PURPLE + "(#" + number + ")" +  ChatColor.GRAY + " from the arena " + ChatColor.AQUA + arena.name);
		}
		else if(arenaName.equals("removesupplydrop"))
		{
			if(arena.supplyDrops.isEmpty())
			{
				sender.sendMessage(c.prefix + "The arena doesn't have any supply drop spawnpoints!");
				return true;
			}
			number = arena.supplyDrops.size();
			file = new File(plugin.getDataFolder() + "/arenas/" + arena.name, "locations.dat");
			yaml = YamlConfiguration.loadConfiguration(file);
			yaml.set("Supply-Drops." + number, null);
			try
			{
				yaml.save(file);
			}
			catch(IOException e1)
			{
				e1.printStackTrace();
			}
			arena.supplyDrops.remove(arena.supplyDrops.get(number - 1));
			p.sendMessage(c.prefix + "You have remove the last supply drop location " + ChatColor.LIGHT_PURPLE + "(#" + number + ")" +  ChatColor.GRAY + " from the arena " + ChatColor.AQUA + arena.name);
		}
		else if(arenaName.equals("removemapblip"))
		{
			if(arena.customBlips.isEmpty())
			{
				sender.sendMessage(c.prefix + "The arena does not have any custom blips added!");
				return true;
			}
			number = arena.customBlips.size();
			// Custom blips are kept in maps.dat, while the other three kinds live in
			// locations.dat.
			file = new File(plugin.getDataFolder() + "/arenas/" + arena.name, "maps.dat");
			yaml = YamlConfiguration.loadConfiguration(file);
			yaml.set("Custom-Map-Blips." + number, null);
			try
			{
				yaml.save(file);
			}
			catch(IOException e1)
			{
				e1.printStackTrace();
			}
			arena.customBlips.remove(arena.customBlips.get(number - 1));
			sender.sendMessage(c.prefix + "You have remove custom blip  " + ChatColor.LIGHT_PURPLE + "#" + number + ChatColor.GRAY + " from the arena " + ChatColor.AQUA + arena.name);
		}
		else if(arenaName.equals("removeextractionpoint"))
		{
			if(arena.extractionPoints.isEmpty())
			{
				sender.sendMessage(c.prefix + "The arena doesn't have any extraction points defined!");
				return true;
			}
			number = arena.extractionPoints.size();
			file = new File(plugin.getDataFolder() + "/arenas/" + arena.name, "locations.dat");
			yaml = YamlConfiguration.loadConfiguration(file);
			yaml.set("Extraction-Points." + number, null);
			try
			{
				yaml.save(file);
			}
			catch(IOException e1)
			{
				e1.printStackTrace();
			}
			
			arena.extractionPoints.remove(arena.extractionPoints.get(number - 1));
			p.sendMessage(c.prefix + "You have remove the last extraction point location " + ChatColor.LIGHT_PURPLE + "(#" + number + ")" +  ChatColor.GRAY + " from the arena " + ChatColor.AQUA + arena.name);
		}
		
		return true;
	}
}
