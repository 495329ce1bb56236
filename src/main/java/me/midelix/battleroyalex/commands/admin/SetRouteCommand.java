/*
 * Records the start or finish point of a numbered route in an arena at the player's position. The
 * point is stored both in arena.routes and under Routes.<number>.Start or .Finish in the arena's
 * locations.dat.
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
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class SetRouteCommand extends SubCommand
{
	public SetRouteCommand()
	{
		super("battleroyalex.admin", false, "<Arena> <Route #> <Start/Finish>");
	}

	@Override
	public boolean execute(BattleRoyaleX plugin, Customization c, CommandSender sender, String[] args)
	{
		if(args.length < 4 || !Utils.checkNumbers(args[2]) || (!args[3].equalsIgnoreCase("start") && !args[3].equalsIgnoreCase("finish")))
			return false;
		
		Player p = (Player)sender;
		
		String arenaName = args[1].toLowerCase();
		if(!plugin.arenas.containsKey(arenaName))
		{
			sender.sendMessage(c.prefix + "Couldn't find an arena with that name!");
			return true;
		}
		
		Arena arena = plugin.arenas.get(arenaName);
		int number = Integer.parseInt(args[2]);
		boolean start = args[3].equalsIgnoreCase("start");
		// Each route is a two-slot array: index 0 holds the start and index 1 the finish. A new
		// route begins with both slots null, so setting only one end leaves the other null.
		// Example: arguments "<arena> 2 Finish" fill slot 1 of route 2.
		Location[] locations = arena.routes.getOrDefault(number, new Location[2]);
		locations[start ? 0 : 1] = p.getLocation();
		// put is needed to store a newly created array. For an existing route it stores the same
		// array back.
		arena.routes.put(number, locations);
		File file = new File(plugin.getDataFolder() + "/arenas/" + arena.name, "locations.dat");
		FileConfiguration yaml = YamlConfiguration.loadConfiguration(file);
		yaml.set("Routes." + number + "." + (start ? "Start" : "Finish"), Utils.getStringFromLocation(p.getLocation(), false));
		try
		{
			yaml.save(file);
		}
		catch(IOException e1)
		{
			e1.printStackTrace();
		}
		p.sendMessage(c.prefix + "You have set the arena " + ChatColor.YELLOW + arena.name  + ChatColor.GRAY + " route " + ChatColor.AQUA + "#" + number + " " + args[3] + ChatColor.GRAY + " at " + Utils.getReadableLocationString(p.getLocation(), false));
		return true;
	}
}
