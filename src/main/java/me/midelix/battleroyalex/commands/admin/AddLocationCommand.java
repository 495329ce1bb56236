package me.midelix.battleroyalex.commands.admin;

import java.io.File;
import java.io.IOException;
import java.util.List;

import me.midelix.battleroyalex.Arena;
import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.utils.Utils;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * The add side of RemoveLocationCommand. The sender's location is appended to one of the arena's
 * location lists and saved under the 1-based key size+1, so the remove side always finds the last
 * entry under key size.
 */
public class AddLocationCommand extends SubCommand
{
	public AddLocationCommand()
	{
		super("battleroyalex.admin", false, "<Arena>");
	}

	@Override
	public boolean execute(BattleRoyaleX plugin, Customization c, CommandSender sender, String[] args)
	{
		if(args.length == 1)
			return false;
		
		Player p = (Player)sender;
		
		String arenaName = args[1].toLowerCase();
		if(!plugin.arenas.containsKey(arenaName))
		{
			p.sendMessage(c.prefix + "Couldn't find an arena with that name!");
			return true;
		}
		
		Arena arena = plugin.arenas.get(arenaName);
		// One class serves four commands. args[0] is the label that picks the list to extend.
		String label = args[0].toLowerCase();
		String fileName;
		String section;
		String description;
		List<Location> list;
		if(label.equals("addvehiclespawn"))
		{
			fileName = "locations.dat";
			section = "Vehicle-Spawnpoints";
			description = "vehicle spawnpoint";
			list = arena.vehicleSpawnpoints;
		}
		else if(label.equals("addsupplydrop"))
		{
			fileName = "locations.dat";
			section = "Supply-Drops";
			description = "supply drop location";
			list = arena.supplyDrops;
		}
		else if(label.equals("addmapblip"))
		{
			// Blips live in maps.dat, unlike the other three lists, which are in locations.dat.
			fileName = "maps.dat";
			section = "Custom-Map-Blips";
			description = "custom blip";
			list = arena.customBlips;
		}
		else if(label.equals("addextractionpoint"))
		{
			fileName = "locations.dat";
			section = "Extraction-Points";
			description = "extraction point location";
			list = arena.extractionPoints;
		}
		else
			return true;
		
		// The saved string is read back by Utils.getLocationFromString when the arena loads.
		String location = Utils.getStringFromLocationExact(p.getLocation());
		int number = list.size() + 1;
		File file = new File(plugin.getDataFolder() + "/arenas/" + arena.name, fileName);
		FileConfiguration yaml = YamlConfiguration.loadConfiguration(file);
		yaml.set(section + "." + number, location);
		try
		{
			yaml.save(file);
		}
		catch(IOException e1)
		{
			// A failed save is only printed. The in-memory entry is added below either way.
			e1.printStackTrace();
		}
		list.add(Utils.getLocationFromString(location));
		p.sendMessage(c.prefix + "You have added a new " + description + " " + ChatColor.LIGHT_PURPLE + "(#" + number + ")" + ChatColor.GRAY + " to the arena " + ChatColor.AQUA + arena.name + ChatColor.GRAY + " at " + Utils.getReadableLocationString(p.getLocation(), false));
		return true;
	}
}
