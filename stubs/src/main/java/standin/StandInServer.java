// Stand-in server (not Bukkit): the one in-memory Server: worlds, players, plug-in loading, commands and the tick loop.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.map.MapView;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.ScoreboardManager;

public class StandInServer implements Server {
	private static volatile StandInServer instance;
	private final File folder, pluginsFolder;
	private final StandInPluginManager pluginManager = new StandInPluginManager(this);
	private final StandInScheduler scheduler = new StandInScheduler(this);
	private final StandInServicesManager servicesManager = new StandInServicesManager();
	private final StandInMessenger messenger = new StandInMessenger();
	private final StandInConsoleSender console = new StandInConsoleSender();
	private final List<World> worlds = new CopyOnWriteArrayList<>();
	private final List<StandInPlayer> players = new CopyOnWriteArrayList<>();
	private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
	private final Map<Integer, MapView> maps = new ConcurrentHashMap<>();
	private final List<Recipe> recipes = new CopyOnWriteArrayList<>();
	private final List<PluginClassLoader> loaders = new CopyOnWriteArrayList<>();
	private final AtomicInteger entityIds = new AtomicInteger(), mapIds = new AtomicInteger();
	private volatile long currentTick;
	private ScoreboardManager scoreboardManager;

	/** Creates plugins/, becomes Bukkit's server and loads (or creates) the default world "world". */
	public StandInServer(File serverFolder) {
		folder = serverFolder.getAbsoluteFile();
		pluginsFolder = new File(folder, "plugins");
		pluginsFolder.mkdirs();
		instance = this;
		Bukkit.setServer(this);
		worlds.add(new StandInWorld(this, "world", new File(folder, "world"), World.Environment.NORMAL));
	}

	public static StandInServer get() {
		return instance;
	}

	/** Prints the message to the console and the stack trace. */
	public static void error(String message, Throwable t) {
		Out.to("console", message);
		t.printStackTrace();
	}

	public File getPluginsFolder() {
		return pluginsFolder;
	}

	public long getCurrentTick() {
		return currentTick;
	}

	public int nextEntityId() {
		return entityIds.incrementAndGet();
	}

	/** One tick: due sync tasks, then each world's tick, then each player's. */
	public void tick() {
		currentTick++;
		scheduler.heartbeat(currentTick);
		for (World w : worlds)
			((StandInWorld) w).tick();
		for (StandInPlayer p : players)
			p.tick();
	}

	// ---- plug-ins

	/** Loads every jar of the folder (a plug-in after those of its depend/softdepend that are there too); enablePlugins() enables them. */
	public void loadPlugins(File dir) {
		File[] jars = dir.listFiles((d, n) -> n.endsWith(".jar"));
		if (jars == null)
			return;
		Arrays.sort(jars);
		Map<File, PluginDescriptionFile> todo = new LinkedHashMap<>();
		for (File f : jars)
			try {
				todo.put(f, description(f));
			} catch (Exception e) {
				error("Could not load '" + f + "' in folder '" + dir + "'", e);
			}
		while (!todo.isEmpty()) {
			File next = todo.keySet().iterator().next();
			for (Map.Entry<File, PluginDescriptionFile> e : todo.entrySet())
				if (todo.values().stream().noneMatch(o -> dependsOn(e.getValue(), o.getName()))) {
					next = e.getKey();
					break;
				}
			load(next, todo.remove(next));
		}
	}

	private static boolean dependsOn(PluginDescriptionFile d, String name) {
		return d.getDepend().contains(name) || d.getSoftDepend().contains(name);
	}

	/** Loads one jar, or a classes folder holding plugin.yml (tests); returns the plug-in, or null (printed) if it failed. */
	public Plugin loadPlugin(File jarOrDir) {
		try {
			return load(jarOrDir, description(jarOrDir));
		} catch (Exception e) {
			error("Could not load '" + jarOrDir + "'", e);
			return null;
		}
	}

	private static PluginDescriptionFile description(File f) throws IOException {
		if (f.isDirectory())
			try (InputStream in = new FileInputStream(new File(f, "plugin.yml"))) {
				return new PluginDescriptionFile(in);
			}
		try (JarFile jar = new JarFile(f)) {
			ZipEntry e = jar.getEntry("plugin.yml");
			if (e == null)
				throw new FileNotFoundException("Jar does not contain plugin.yml");
			try (InputStream in = jar.getInputStream(e)) {
				return new PluginDescriptionFile(in);
			}
		}
	}

	/** Own class loader (parent: the stand-in's; then the other plug-ins' jars), main class instantiated with its plugin.yml, added, then onLoad. */
	private Plugin load(File f, PluginDescriptionFile d) {
		try {
			if (pluginManager.getPlugin(d.getName()) != null)
				throw new IllegalStateException("Ambiguous plugin name '" + d.getName() + "'");
			PluginClassLoader loader = new PluginClassLoader(f.toURI().toURL());
			loaders.add(loader);
			Class<? extends JavaPlugin> main = Class.forName(d.getMain(), true, loader).asSubclass(JavaPlugin.class);
			JavaPlugin p;
			StandInPluginManager.LOADING.set(d);
			try {
				p = main.getDeclaredConstructor().newInstance();
			} finally {
				StandInPluginManager.LOADING.remove();
			}
			pluginManager.addPlugin(p);
			try {
				p.onLoad();
			} catch (Throwable t) {
				error("Error occurred while loading " + d.getFullName() + " (Is it up to date?)", t);
			}
			return p;
		} catch (Throwable t) {
			error("Could not load '" + f + "'", t);
			return null;
		}
	}

	/** A plug-in's classes: its own jar first, then the other loaded plug-ins' jars, as Spigot's plug-in class loaders do. */
	private class PluginClassLoader extends URLClassLoader {
		PluginClassLoader(URL url) {
			super(new URL[] { url }, StandInServer.class.getClassLoader());
		}

		@Override
		protected Class<?> findClass(String name) throws ClassNotFoundException {
			try {
				return own(name);
			} catch (ClassNotFoundException e) {
				for (PluginClassLoader other : loaders)
					if (other != this)
						try {
							return other.own(name);
						} catch (ClassNotFoundException notThere) {
						}
				throw e;
			}
		}

		/** A class of this jar alone (defined once). */
		Class<?> own(String name) throws ClassNotFoundException {
			synchronized (getClassLoadingLock(name)) {
				Class<?> c = findLoadedClass(name);
				return c != null ? c : super.findClass(name);
			}
		}
	}

	/** Enables every loaded plug-in that is not enabled yet, in load order. */
	public void enablePlugins() {
		for (Plugin p : pluginManager.getPlugins())
			enable(p);
	}

	/** Adds an already-constructed plug-in (the optional plug-ins' stand-ins). */
	public void registerPlugin(Plugin plugin) {
		pluginManager.addPlugin(plugin);
	}

	public void enable(Plugin plugin) {
		pluginManager.enablePlugin(plugin);
	}

	/** Registers the plugin.yml commands under their names, aliases and "plugin:name" (the first to take a label keeps it). */
	void registerCommands(Plugin plugin) {
		String prefix = plugin.getName().toLowerCase(Locale.ROOT) + ":";
		for (Map.Entry<String, Map<String, Object>> e : plugin.getDescription().getCommands().entrySet()) {
			PluginCommand c = new PluginCommand(e.getKey(), plugin);
			Map<String, Object> m = e.getValue();
			c.setAliases(PluginDescriptionFile.strings(m.get("aliases")));
			if (m.get("usage") != null)
				c.setUsage(m.get("usage").toString());
			List<String> labels = new ArrayList<>(c.getAliases());
			labels.add(0, c.getName());
			for (String label : labels) {
				label = label.toLowerCase(Locale.ROOT);
				commands.putIfAbsent(label, c);
				commands.putIfAbsent(prefix + label, c);
			}
		}
	}

	/** Disables the plug-ins in reverse order, stops the scheduler and saves the worlds. */
	public void shutdown() {
		Plugin[] ps = pluginManager.getPlugins();
		for (int i = ps.length - 1; i >= 0; i--)
			pluginManager.disablePlugin(ps[i]);
		scheduler.shutdown();
		for (World w : worlds)
			((StandInWorld) w).save();
	}

	// ---- commands

	@Override
	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase(Locale.ROOT));
	}

	/** Runs "label args..." (a leading "/" is dropped); an unknown label answers "Unknown command..." and gives false. */
	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] parts = (commandLine.startsWith("/") ? commandLine.substring(1) : commandLine).split(" ", -1);
		String label = parts[0].toLowerCase(Locale.ROOT);
		PluginCommand c = getPluginCommand(label);
		if (c == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		c.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
		return true;
	}

	public int broadcastMessage(String message) {
		for (StandInPlayer p : players)
			p.sendMessage(message);
		console.sendMessage(message);
		return players.size() + 1;
	}

	// ---- worlds and players

	@Override
	public File getWorldContainer() {
		return folder;
	}

	@Override
	public List<World> getWorlds() {
		return new ArrayList<>(worlds);
	}

	@Override
	public World getWorld(String name) {
		for (World w : worlds)
			if (w.getName().equalsIgnoreCase(name))
				return w;
		return null;
	}

	/** Returns the loaded world of that name, else loads (or creates) it and fires WorldLoadEvent. */
	@Override
	public synchronized World createWorld(WorldCreator creator) {
		World w = getWorld(creator.name());
		if (w != null)
			return w;
		w = new StandInWorld(this, creator.name(), new File(folder, creator.name()), creator.environment());
		worlds.add(w);
		pluginManager.callEvent(new WorldLoadEvent(w));
		return w;
	}

	/** The default world and a world with players in it stay; save writes the world first. */
	@Override
	public boolean unloadWorld(World world, boolean save) {
		if (world == null || worlds.indexOf(world) <= 0 || !world.getPlayers().isEmpty())
			return false;
		if (save)
			((StandInWorld) world).save();
		return worlds.remove(world);
	}

	public Collection<StandInPlayer> getOnlineStandInPlayers() {
		return Collections.unmodifiableList(players);
	}

	@Override
	public Collection<StandInPlayer> getOnlinePlayers() {
		return getOnlineStandInPlayers();
	}

	public void addPlayer(StandInPlayer player) {
		players.add(player);
	}

	public void removePlayer(StandInPlayer player) {
		players.remove(player);
	}

	/** The online player with exactly that name (case-insensitive), or null. */
	@Override
	public StandInPlayer getPlayer(String name) {
		for (StandInPlayer p : players)
			if (p.getName().equalsIgnoreCase(name))
				return p;
		return null;
	}

	@Override
	public StandInPlayer getPlayer(UUID id) {
		for (StandInPlayer p : players)
			if (p.getUniqueId().equals(id))
				return p;
		return null;
	}

	/** The online player, else an offline one with the offline-mode UUID of the name. */
	@Override
	public OfflinePlayer getOfflinePlayer(String name) {
		StandInPlayer p = getPlayer(name);
		return p != null ? p : new StandInOfflinePlayer(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
	}

	@Override
	public void sendPluginMessage(Plugin source, String channel, byte[] message) {
		for (StandInPlayer p : players)
			p.sendPluginMessage(source, channel, message);
	}

	// ---- inventories, maps, scoreboards, recipes

	@Override
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		return new StandInInventory(size, title);
	}

	@Override
	public MapView createMap(World world) {
		int id = mapIds.getAndIncrement();
		MapView view = new StandInMapView(id);
		maps.put(id, view);
		return view;
	}

	@Override
	public synchronized ScoreboardManager getScoreboardManager() {
		if (scoreboardManager == null)
			scoreboardManager = new StandInScoreboardManager();
		return scoreboardManager;
	}

	@Override
	public boolean addRecipe(Recipe recipe) {
		return recipes.add(recipe);
	}

	@Override
	public Iterator<Recipe> recipeIterator() {
		return recipes.iterator();
	}

	@Override
	public void clearRecipes() {
		recipes.clear();
	}

	/** There are no vanilla recipes here, so a reset leaves none. */
	@Override
	public void resetRecipes() {
		recipes.clear();
	}

	// ---- services and identity

	@Override
	public StandInPluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public StandInScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public StandInServicesManager getServicesManager() {
		return servicesManager;
	}

	@Override
	public StandInMessenger getMessenger() {
		return messenger;
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	@Override
	public String getName() {
		return "StandIn";
	}

	@Override
	public String getVersion() {
		return "git-StandIn-1 (MC: 1.16.5)";
	}

	@Override
	public String getBukkitVersion() {
		return "1.16.5-R0.1-SNAPSHOT";
	}

	@Override
	public boolean getOnlineMode() {
		return false;
	}

	public String getMotd() {
		return "A Minecraft Server";
	}
}
