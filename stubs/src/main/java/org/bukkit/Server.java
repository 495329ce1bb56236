// Stand-in for Bukkit's org.bukkit.Server (only the members BattleRoyaleX, bStats and the stand-ins call); see standin.StandInServer.
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.map.MapView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageRecipient;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public interface Server extends PluginMessageRecipient {
	String getName();

	String getVersion();

	String getBukkitVersion();

	boolean getOnlineMode();

	Collection<? extends Player> getOnlinePlayers();

	Player getPlayer(String name);

	Player getPlayer(UUID id);

	OfflinePlayer getOfflinePlayer(String name);

	List<World> getWorlds();

	World getWorld(String name);

	World createWorld(WorldCreator creator);

	boolean unloadWorld(World world, boolean save);

	File getWorldContainer();

	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	ServicesManager getServicesManager();

	Messenger getMessenger();

	ConsoleCommandSender getConsoleSender();

	PluginCommand getPluginCommand(String name);

	boolean dispatchCommand(CommandSender sender, String commandLine);

	Inventory createInventory(InventoryHolder owner, int size, String title);

	MapView createMap(World world);

	ScoreboardManager getScoreboardManager();

	boolean addRecipe(Recipe recipe);

	Iterator<Recipe> recipeIterator();

	void clearRecipes();

	void resetRecipes();
}
