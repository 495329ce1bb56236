/*
 * Lets an admin place or clear the stats and leaderboard holograms. Once the two keyword arguments
 * pass validation, the location (or null) goes to HologramsManager, which updates the live
 * hologram. The same change is mirrored into the plugin config under Holographic-Stats or
 * Holographic-Leaderboard, which is what keeps the position across restarts. All four branches end
 * at the single saveConfig call at the bottom.
 */
package me.midelix.battleroyalex.commands.admin;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.managers.HologramsManager;
import me.midelix.battleroyalex.utils.Utils;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HologramsCommand extends SubCommand
{
	public HologramsCommand()
	{
		super("battleroyalex.admin", false, "<Set/Remove> <Stats/Leaderboard>");
	}

	@Override
	public boolean execute(BattleRoyaleX plugin, Customization c, CommandSender sender, String[] args)
	{
		String action;
		String hologram;
		// Short-circuit order matters: action is assigned only once there are at least 3 args, and
		// hologram only after action passed. Any other word returns false.
		if(args.length < 3 || (!(action = args[1].toLowerCase()).equals("set") && !action.equals("remove")) || (!(hologram = args[2].toLowerCase()).equals("stats") && !hologram.equals("leaderboard")))
			return false;
		
		// A null manager means the hologram integration is not available, so the command reports
		// this instead of touching the config.
		HologramsManager hg = plugin.hologramsManager;
		if(hg == null)
		{
			sender.sendMessage(c.prefix + "HolographicDisplays doesn't seem to be loaded!");
			return true;
		}
		
		Player p = (Player)sender;
		
		if(action.equals("set"))
		{
			Location l = p.getLocation();
			if(hologram.equals("stats"))
			{
				// The hologram is lifted above the player: 4 blocks for stats, 3 for the
				// leaderboard. Because the shifted location is what gets serialized, the stored
				// value already includes the offset, so standing at y 64 stores y 68 for stats.
				l.add(0, 4, 0);
				hg.setStats(l);
				plugin.getConfig().set("Holographic-Stats", Utils.getStringFromLocation(l, false));
				p.sendMessage(c.prefix + "You have set the holographic stats location!");
			}
			else
			{
				l.add(0, 3, 0);
				hg.setLeaderboard(l, true);
				plugin.getConfig().set("Holographic-Leaderboard", Utils.getStringFromLocation(l, false));
				p.sendMessage(c.prefix + "You have set the holographic leaderboard location!");
			}
		}
		else
		{
			if(hologram.equals("stats"))
			{
				// Clearing sets the config key to null, which removes it from the saved config.
				hg.setStats(null);
				plugin.getConfig().set("Holographic-Stats", null);
				p.sendMessage(c.prefix + "You have removed the holographic stats location!");
			}
			else
			{
				hg.setLeaderboard(null, false);
				plugin.getConfig().set("Holographic-Leaderboard", null);
				p.sendMessage(c.prefix + "You have removed the holographic leaderboard location!");
			}
		}
		
		plugin.saveConfig();
		return true;
	}
}
