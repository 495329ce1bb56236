/*
 * Turns signs whose first line is "[brx]" into plugin signs and unregisters them when they are
 * broken. Each sign gets a numeric id from the same free-id search. Global join signs and top
 * (leaderboard) signs are stored in signs.yml and in the plugin's joinSigns or topSigns maps.
 * Arena join signs go into that arena's locations.dat and its signs map. Both handlers key
 * everything on the block Location, so a sign's registration, its file entry and its map entry
 * must be added and removed together.
 */
package me.midelix.battleroyalex.listeners;

import java.io.File;
import java.io.IOException;

import me.midelix.battleroyalex.Arena;
import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.managers.FilesManager;
import me.midelix.battleroyalex.utils.Enums;
import me.midelix.battleroyalex.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;

public class SignsListener implements Listener
{
	@EventHandler
	public void onSignChange(SignChangeEvent event)
	{
    	if (event.getLine(0).equalsIgnoreCase("[brx]"))
    	{
    		Player p = event.getPlayer();
    		if (!p.hasPermission("battleroyalex.createsigns"))
    		{
    			p.sendMessage(Customization.getInstance().messages.get("No-Permission"));
    			return;
    		}
    		
    		event.setLine(0, Customization.getInstance().signs_title);
    		String type = event.getLine(1).toLowerCase();
    		if (type.equals("join"))
    		{
    			event.setLine(1, Customization.getInstance().signs_join);
    			
    			// An empty third line makes a global join sign; otherwise the line is read as an
    			// arena name.
    			if (event.getLine(2).isEmpty())
    			{
    				FileConfiguration signsFile = FilesManager.getInstance().getConfig("signs.yml");
    				Location l = event.getBlock().getLocation();
    				
					int id = 1;
					
					if (signsFile.getConfigurationSection("Signs.Join") != null && !signsFile.getConfigurationSection("Signs.Join").getKeys(false).isEmpty())
					{
						// Free-id search: start at the key count + 1, and if that is taken,
						// restart at 1 and climb to the first gap. With keys {1, 2, 4}, 4 is
						// taken, so the search gives 3; with {1, 2} it gives 3 directly.
						id = signsFile.getConfigurationSection("Signs.Join").getKeys(false).size() + 1;
						
						if (signsFile.contains("Signs.Join." + id))
							id = 1;
						while(signsFile.contains("Signs.Join." + id))
							id++;
					}

					signsFile.set("Signs.Join." + id, Utils.getStringFromLocation(l, false));
					FilesManager.getInstance().saveConfig("signs.yml");
					BattleRoyaleX.getInstance().joinSigns.put(event.getBlock().getLocation(), id);
					
					event.setLine(2, "Players:");
					// The count shown is the size of the plugin-wide players collection at
					// creation time.
					event.setLine(3, String.valueOf(BattleRoyaleX.getInstance().players.size()));
					p.sendMessage(Customization.getInstance().prefix + "You have " + ChatColor.GREEN + "successfully" + ChatColor.GRAY + " created a " + ChatColor.AQUA + "join" + ChatColor.GRAY + " sign with the id of " + ChatColor.LIGHT_PURPLE + "#" + id);
    			}
    			else
    			{
    				// Arena names are looked up in lower case, so the typed name's case does not
    				// matter.
    				Arena arena = BattleRoyaleX.getInstance().arenas.get(event.getLine(2).toLowerCase());
    				
    				if (arena == null)
    				{
						event.setLine(2, ChatColor.DARK_RED + "Invalid");
    					p.sendMessage(Customization.getInstance().prefix + "Couldn't find an arena with that name!");
    				}
    				else
    				{
	    				// The file is read fresh from disk on each call, and a failed save is only
	    				// printed while the sign is still added to arena.signs.
	    				File locationsFile = new File(BattleRoyaleX.getInstance().getDataFolder() + "/arenas/" + arena.name, "locations.dat");
	    				FileConfiguration arenaFile = YamlConfiguration.loadConfiguration(locationsFile);
	    				Location l = event.getBlock().getLocation();
	    				
						int id = 1;
						
						if (arenaFile.getConfigurationSection("Signs") != null && !arenaFile.getConfigurationSection("Signs").getKeys(false).isEmpty())
						{
							id = arenaFile.getConfigurationSection("Signs").getKeys(false).size() + 1;
							
							if (arenaFile.contains("Signs." + id))
								id = 1;
							while(arenaFile.contains("Signs." + id))
								id++;
						}
	
						arenaFile.set("Signs." + id, Utils.getStringFromLocation(l, false));
						try
						{
							arenaFile.save(locationsFile);
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						arena.signs.put(event.getBlock().getLocation(), id);
						
						event.setLine(2, Customization.getInstance().signs_arena_color + arena.name);
						// The item update is delayed 5 ticks, so it runs after this event's lines
						// have been written to the sign.
						Bukkit.getScheduler().scheduleSyncDelayedTask(BattleRoyaleX.getInstance(), new Runnable()
						{
							public void run()
							{
								arena.updateItem();
							}
						}, 5L);
						p.sendMessage(Customization.getInstance().prefix + "You have " + ChatColor.GREEN + "successfully" + ChatColor.GRAY + " created a " + ChatColor.AQUA + "join" + ChatColor.GRAY + " sign with the id of " + ChatColor.LIGHT_PURPLE + "#" + id);
    				}
    			}
    		}
    		else if (type.equals("top"))
    		{	
    			String stat = event.getLine(2).toUpperCase();
    			boolean valid = false;
    			// The stat must equal an Enums.Stat constant name after upper-casing; the typed
    			// line is compared, not the display name.
    			for (Enums.Stat current : Enums.Stat.values())
    				if (current.name().equals(stat))
    				{
    					valid = true;
    					break;
    				}
    			
    			if (!valid)
    			{
					event.setLine(2, ChatColor.DARK_RED + "Invalid");
					// Builds the list of valid names for the error message, starting from the
					// first constant so that separators go only between entries.
					String valid_stats = ChatColor.GREEN + Enums.Stat.values()[0].name();
					for (int x = 1; x < Enums.Stat.values().length; x++)
						valid_stats = valid_stats + ChatColor.YELLOW + ", " + ChatColor.GREEN + Enums.Stat.values()[x].name();
					
					p.sendMessage(Customization.getInstance().prefix + "Invalid stat! use one of the following stats: " + ChatColor.YELLOW + valid_stats); 
					return;
    			}
    			
    			int rank = 0;
    			// Utils.checkNumbers is checked first, so Integer.valueOf runs only when it
    			// passes; rank 0 or negative is rejected.
    			if (!Utils.checkNumbers(event.getLine(3)) || (rank = Integer.valueOf(event.getLine(3))) < 1)
    			{
					event.setLine(3, ChatColor.DARK_RED + "Invalid");
					p.sendMessage(Customization.getInstance().prefix + "Fourth line is the rank you are looking for!");
					return;
    			}
    			
    			//create sign
    			FileConfiguration signsFile = FilesManager.getInstance().getConfig("signs.yml");
				Location l = event.getBlock().getLocation();
				int id = 1;
				
				if (signsFile.getConfigurationSection("Signs.Top") != null && !signsFile.getConfigurationSection("Signs.Top").getKeys(false).isEmpty())
				{
					id = signsFile.getConfigurationSection("Signs.Top").getKeys(false).size() + 1;
					
					if (signsFile.contains("Signs.Top." + id))
						id = 1;
					while(signsFile.contains("Signs.Top." + id))
						id++;
				}
	
				signsFile.set("Signs.Top." + id, Utils.getStringFromLocation(l, false));
				FilesManager.getInstance().saveConfig("signs.yml");
				BattleRoyaleX.getInstance().topSigns.put(l, id);
				
				//let the leaderboard updater to handle these values ^
				event.setLine(0, Customization.getInstance().leaderboard_title + rank);
				event.setLine(1, Customization.getInstance().leaderboard_stat_color + Customization.getInstance().stats.get(stat));
				event.setLine(2, "Waiting...");
				event.setLine(3, "(0)");
				
				BattleRoyaleX.getInstance().startLeaderboardUpdater();
				p.sendMessage(Customization.getInstance().prefix + "You have " + ChatColor.GREEN + "successfully" + ChatColor.GRAY + " created a " + ChatColor.AQUA + "top" + ChatColor.GRAY + " sign with the id of " + ChatColor.LIGHT_PURPLE + "#" + id + ChatColor.GRAY + "! use /brx list to check when their next update is!"); 
    		}
    		else if (type.equals("leave") || type.equals("autojoin"))
    		{
    			p.sendMessage(Customization.getInstance().prefix + "You have " + ChatColor.GREEN + "successfully" + ChatColor.GRAY + " created a(n) " + ChatColor.AQUA + type + ChatColor.GRAY + " sign!");
    			if (type.equals("leave"))
    				event.setLine(1, Customization.getInstance().signs_leave);
    			else
    				event.setLine(1, Customization.getInstance().signs_autojoin);
    		}
    		else
    		{
    			p.sendMessage(Customization.getInstance().prefix + "Second line must be join/leave/autojoin/top");
    			event.setLine(1, ChatColor.DARK_RED + "Invalid");
    		}
    	}
	}
			
	// MONITOR, registered after PlayerListener, so a break it cancels for a protected player (in the
	// lobby, say) leaves the sign registered.
	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockBreak(BlockBreakEvent event)
	{
		// Cancelled breaks are ignored, so a break that another listener blocked leaves the sign
		// and its registration in place.
		if (event.isCancelled())
			return;

		Block b = event.getBlock();
		if (b.getState() instanceof Sign)
		{
			Sign s = (Sign)b.getState();
			
			// Leaderboard signs are recognised by prefix, because their title line has the rank
			// appended.
			if (s.getLine(0).equals(Customization.getInstance().signs_title) || s.getLine(0).startsWith(Customization.getInstance().leaderboard_title))
			{
				Player p = event.getPlayer();
				
				// Without permission the break is cancelled and nothing is unregistered.
				if (!p.hasPermission("battleroyalex.breaksigns"))
				{
					p.sendMessage(Customization.getInstance().messages.get("No-Permission"));
					event.setCancelled(true);
					return;
				}
					
				// A join sign is checked against the global joinSigns map first; if it is not
				// there, it is treated as an arena sign.
				if (s.getLine(1).equals(Customization.getInstance().signs_join))
				{
					if (BattleRoyaleX.getInstance().joinSigns.containsKey(s.getLocation()))
					{
						int id = BattleRoyaleX.getInstance().joinSigns.get(s.getLocation());
						
						FileConfiguration signsFile = FilesManager.getInstance().getConfig("signs.yml");
						signsFile.set("Signs.Join." + id, null);
						FilesManager.getInstance().saveConfig("signs.yml");
						BattleRoyaleX.getInstance().joinSigns.remove(s.getLocation());
						p.sendMessage(Customization.getInstance().prefix + "You have " + ChatColor.RED + "removed" + ChatColor.GRAY + " the join sign with the id #" + ChatColor.LIGHT_PURPLE + id);
					}
					else
					{
						String arenaName = ChatColor.stripColor(s.getLine(2)).toLowerCase();
						Arena arena = BattleRoyaleX.getInstance().arenas.get(arenaName);
						if (arena != null && arena.signs.containsKey(s.getLocation()))
						{
							int id = arena.signs.get(s.getLocation());
							
							File locationsFile = new File(BattleRoyaleX.getInstance().getDataFolder() + "/arenas/" + arena.name, "locations.dat");
	    					FileConfiguration arenaFile = YamlConfiguration.loadConfiguration(locationsFile);						
							arenaFile.set("Signs." + id, null);
							try
							{
								arenaFile.save(locationsFile);
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}

							arena.signs.remove(s.getLocation());
							p.sendMessage(Customization.getInstance().prefix + "You have " + ChatColor.RED + "removed" + ChatColor.GRAY + " the join sign with the id #" + ChatColor.LIGHT_PURPLE + id);
						}
					}
				}
				else
				{
					// Any titled sign that is not a join sign is treated as a top sign; a sign
					// found in neither map is left unregistered and no message is sent.
					if (BattleRoyaleX.getInstance().topSigns.containsKey(s.getLocation()))
					{
						int id = BattleRoyaleX.getInstance().topSigns.get(s.getLocation());
						
						FileConfiguration signsFile = FilesManager.getInstance().getConfig("signs.yml");
						signsFile.set("Signs.Top." + id, null);
						FilesManager.getInstance().saveConfig("signs.yml");
						BattleRoyaleX.getInstance().topSigns.remove(s.getLocation());
						
						// Once the last top sign is gone, the leaderboard updater is stopped and
						// cleared; creating a top sign starts it again.
						if (BattleRoyaleX.getInstance().topSigns.isEmpty() && BattleRoyaleX.getInstance().leaderboard_updater != null)
						{
							BattleRoyaleX.getInstance().leaderboard_updater.cancel();
							BattleRoyaleX.getInstance().leaderboard_updater = null;
						}
						
						p.sendMessage(Customization.getInstance().prefix + "You have " + ChatColor.GREEN + "successfully" + ChatColor.GRAY + " removed the top sign with the id of " + ChatColor.LIGHT_PURPLE + "#" + id);
					}
				}
			}
		}
	}
}
