/*
 * Sets either an arena's spectator spawn or its map center from the player's position. The choice
 * depends on whether the subcommand word is setspectators; any other word sets the map center. The
 * position is saved to the arena's locations.dat under the matching key, then applied to the live
 * arena.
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

public class SetSpectatorsAndMapCenterCommand extends SubCommand
{
	public SetSpectatorsAndMapCenterCommand()
	{
		super("battleroyalex.admin", false, "<Arena>");
	}

	@Override
	public boolean execute(BattleRoyaleX plugin, Customization c, CommandSender sender, String[] args)
	{
		if(args.length < 2)
			return false;
		
		
		Player p = (Player)sender;
		
		String arenaName = args[1].toLowerCase();
		if(!plugin.arenas.containsKey(arenaName))
		{
			p.sendMessage(c.prefix + "Couldn't find an arena with that name!");
			return true;
		}
		
		Arena arena = plugin.arenas.get(arenaName);
		File file = new File(plugin.getDataFolder() + "/arenas/" + arena.name, "locations.dat");
		FileConfiguration yaml = YamlConfiguration.loadConfiguration(file);
		boolean setSpecs = args[0].equalsIgnoreCase("setspectators");
		String positionName = setSpecs ? "Spectators-Spawnpoint" : "Map-Center";
		yaml.set(positionName, Utils.getStringFromLocation(p.getLocation(), true));
		try
		{
			yaml.save(file);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		// The spectator point is snapped to the block, then moved to its center and one block up.
		// Standing at (10.7, 64, -3.2) gives block (10, 64, -4) and the point (10.5, 65, -3.5).
		if(positionName.equals("Spectators-Spawnpoint"))
			arena.spectatorsLocation = p.getLocation().getBlock().getLocation().add(0.5, 1, 0.5);
		else
		{
			// Only block X and Z are kept; the map center has no height.
			arena.mapCenterX = p.getLocation().getBlockX();
			arena.mapCenterZ = p.getLocation().getBlockZ();
			// The border is rebuilt around the new center at the arena's initial border size, so
			// the change applies to the live arena right away.
			arena.createBorder(p.getWorld(), arena.mapCenterX, arena.mapCenterZ, arena.worldBorderInitialSize);
		}
		
		p.sendMessage(c.prefix + "You have set the " + positionName + " for the arena " + ChatColor.LIGHT_PURPLE + arena.name + ChatColor.GOLD + "!");
		return true;
	}
}
