/*
 * Custom Bukkit event that hands its listeners an arena name, a world name and a list of players.
 */
package me.midelix.battleroyalex.events;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class BRArenaStopEvent extends Event
{
	/**
	 * One static handler list is shared by every instance; Bukkit reaches it through both
	 * getHandlers and the static getHandlerList.
	 */
	private static final HandlerList handlers = new HandlerList();
	
    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
	
	String name;
	String worldName;
	List<Player> players;
	
	public BRArenaStopEvent(String name, String worldName, List<Player> players)
	{	
		this.name = name;
		this.worldName = worldName;
		this.players = players;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public World getWorld()
	{
		// The world is looked up by name on each call, so this returns null if no world with that
		// name is loaded.
		return Bukkit.getWorld(this.worldName);
	}
	
	public List<Player> getPlayers()
	{
		return this.players;
	}
}
