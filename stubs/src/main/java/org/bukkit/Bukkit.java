// Stand-in for Bukkit's org.bukkit.Bukkit: static shortcuts to the one Server (only the members BattleRoyaleX, bStats and the stand-ins call).
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.map.MapView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
	private static volatile Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	/** Set by the StandInServer constructor (a later server replaces an earlier one, for tests). */
	public static void setServer(Server s) {
		// Bukkit instead throws UnsupportedOperationException when a server is already set; this
		// stub overwrites it.
		server = s;
	}

	public static String getName() {
		return server.getName();
	}

	public static String getVersion() {
		return server.getVersion();
	}

	public static String getBukkitVersion() {
		return server.getBukkitVersion();
	}

	public static boolean getOnlineMode() {
		return server.getOnlineMode();
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}

	public static Player getPlayer(UUID id) {
		return server.getPlayer(id);
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		return server.getOfflinePlayer(name);
	}

	public static List<World> getWorlds() {
		return server.getWorlds();
	}

	public static World getWorld(String name) {
		return server.getWorld(name);
	}

	public static World createWorld(WorldCreator creator) {
		return server.createWorld(creator);
	}

	public static boolean unloadWorld(World world, boolean save) {
		return server.unloadWorld(world, save);
	}

	public static File getWorldContainer() {
		return server.getWorldContainer();
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static ServicesManager getServicesManager() {
		return server.getServicesManager();
	}

	public static Messenger getMessenger() {
		return server.getMessenger();
	}

	public static ConsoleCommandSender getConsoleSender() {
		return server.getConsoleSender();
	}

	public static boolean dispatchCommand(CommandSender sender, String commandLine) {
		return server.dispatchCommand(sender, commandLine);
	}

	public static Inventory createInventory(InventoryHolder owner, int size, String title) {
		return server.createInventory(owner, size, title);
	}

	public static MapView createMap(World world) {
		return server.createMap(world);
	}

	public static ScoreboardManager getScoreboardManager() {
		return server.getScoreboardManager();
	}

	public static boolean addRecipe(Recipe recipe) {
		return server.addRecipe(recipe);
	}

	public static Iterator<Recipe> recipeIterator() {
		return server.recipeIterator();
	}

	public static void clearRecipes() {
		server.clearRecipes();
	}

	public static void resetRecipes() {
		server.resetRecipes();
	}
}
