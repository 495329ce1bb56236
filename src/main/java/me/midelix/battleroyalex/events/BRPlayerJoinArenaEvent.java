package me.midelix.battleroyalex.events;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Names the joining player plus the arena's name, world name and player list. The world is
 * resolved on each call and is null when that world is not loaded.
 */
public class BRPlayerJoinArenaEvent extends Event
{
	private static final HandlerList handlers = new HandlerList();
	
    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    /**
     * Bukkit finds this static list when registering listeners; getHandlers() must return this
     * same instance.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }
	
	Player player;
	String arenaName;
	String arenaWorldName;
	List<Player> arenaPlayers;
	
	public BRPlayerJoinArenaEvent(Player player, String arenaName, String arenaWorldName, List<Player> arenaPlayers)
	{
		this.player = player;
		this.arenaName = arenaName;
		this.arenaWorldName = arenaWorldName;
		this.arenaPlayers = arenaPlayers;
	}
	
	public Player getPlayer()
	{
		return this.player;
	}
	
	public String getArenaName()
	{
		return this.arenaName;
	}
	
	public World getArenaWorld()
	{
		return Bukkit.getWorld(this.arenaWorldName);
	}
	
	public List<Player> getArenaPlayers()
	{
		return this.arenaPlayers;
	}
}
