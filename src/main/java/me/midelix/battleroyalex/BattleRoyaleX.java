/*
 * Runs a battle royale minigame on a Bukkit server, holding the shared state that listeners,
 * commands and arenas reach through the static getInstance. onEnable checks server features by
 * reflection, detects optional plugins and calls mainSetup. mainSetup builds kits, chests, shops
 * and menu inventories from the YAML files and schedules delayedSetup, which loads arenas, signs,
 * holograms and the lobby on a later tick. Players pass through join, then Arena.join, then leave,
 * which keep the name lists players, lobbyPlayers and protectedPlayers and the playerData map in
 * step. The repeating tasks here (title animation, saving, leaderboard) are started and cancelled
 * from this class; the leaderboard reads its data off the main thread and writes signs back on it.
 */
package me.midelix.battleroyalex;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.shampaggon.crackshot.CSUtility;

import emanondev.itemedit.ItemEdit;
import emanondev.itemedit.storage.ServerStorage;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;
import java.util.UUID;

import me.midelix.battleroyalex.Arena.PAData;
import me.midelix.battleroyalex.commands.MainCommand;
import me.midelix.battleroyalex.custommaps.CustomMapsManager;
import me.midelix.battleroyalex.custommaps.WinnersMapRenderer;
import me.midelix.battleroyalex.listeners.GUIListener;
import me.midelix.battleroyalex.listeners.PlayerListener;
import me.midelix.battleroyalex.listeners.QAListener;
import me.midelix.battleroyalex.listeners.SignsListener;
import me.midelix.battleroyalex.listeners.WorldListener;
import me.midelix.battleroyalex.managers.AchievementsManager;
import me.midelix.battleroyalex.managers.CelebrationsManager;
import me.midelix.battleroyalex.managers.ClickableTextManager;
import me.midelix.battleroyalex.managers.Config;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.managers.DefaultsManager;
import me.midelix.battleroyalex.managers.FilesManager;
import me.midelix.battleroyalex.managers.HologramsManager;
import me.midelix.battleroyalex.managers.LoadoutsManager;
import me.midelix.battleroyalex.managers.MySQL;
import me.midelix.battleroyalex.managers.NotificationsManager;
import me.midelix.battleroyalex.managers.RanksManager;
import me.midelix.battleroyalex.managers.RecipeManager;
import me.midelix.battleroyalex.managers.SoundsManager;
import me.midelix.battleroyalex.managers.TitleManager;
import me.midelix.battleroyalex.placeholderhooks.MVdWPlacholderHook;
import me.midelix.battleroyalex.placeholderhooks.PlaceholderAPIHook;
import me.midelix.battleroyalex.scenarios.ScenarioManager;
import me.midelix.battleroyalex.shop.Celebration;
import me.midelix.battleroyalex.shop.Kit;
import me.midelix.battleroyalex.shop.MysteryBox;
import me.midelix.battleroyalex.utils.Broadcaster;
import me.midelix.battleroyalex.utils.ChestType;
import me.midelix.battleroyalex.utils.Enums.ArenaMode;
import me.midelix.battleroyalex.utils.Enums.Rarity;
import me.midelix.battleroyalex.utils.Enums.Stat;
import me.midelix.battleroyalex.utils.ItemStackBuilder;
import me.midelix.battleroyalex.utils.RealisticItems;
import me.midelix.battleroyalex.utils.SmartInventory;
import me.midelix.battleroyalex.utils.Utils;
import com.cryptomorin.xseries.XMaterial;
import me.zombie_striker.qav.VehicleEntity;
import me.zombie_striker.qav.api.QualityArmoryVehicles;
import me.zombie_striker.qav.vehicles.AbstractVehicle;
import me.zombie_striker.qg.api.QualityArmory;
import me.zombie_striker.qg.guns.Gun;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.EulerAngle;

/**
 * The static instance is set in onEnable, and most fields are public because other classes read
 * and change them through getInstance.
 */
public class BattleRoyaleX extends JavaPlugin {
	/**
	 * Null until onEnable assigns it, which happens only after loadConfig0 returns without
	 * throwing.
	 */
	private static BattleRoyaleX instance;

	/**
	 * join adds the name to all three lists below and leave removes it from all three, so this
	 * list also holds players who are still in the lobby.
	 */
	public ArrayList<String> players = new ArrayList<>();//players ingame
	public ArrayList<String> lobbyPlayers = new ArrayList<>();//players in the lobby
	public ArrayList<String> protectedPlayers = new ArrayList<>();//players who are protected (can't be damaged)
	/**
	 * Recreated empty by mainSetup; updatePartiesInventory lays parties out in the menu in list
	 * order.
	 */
	public ArrayList<Party> parties;
	/**
	 * Names from vehicles.yml that the vehicle plugin recognises; spawnVehicle picks one at
	 * random.
	 */
	private ArrayList<String> vehicles;//only loaded if qav is installed
	/**
	 * Keyed by player name; join, leave and the animation task look entries up without a null
	 * check, so an entry must exist before they run.
	 */
	public HashMap<String,PlayerData> playerData = new HashMap<>();
	/**
	 * Null until the delayed setup task fills it, and updateJoinSigns iterates it directly.
	 */
	public HashMap<Location,Integer> joinSigns;//location:id
	public HashMap<Location,Integer> topSigns;//location:id
	public HashMap<String,Arena> arenas = new HashMap<>();
	public HashMap<String,Kit> kits;
	public HashMap<String,Celebration> celebrations;
	/**
	 * Key is the order in which a shopping-station item was added, counting only entries that
	 * parsed; for distinct items in the freshly created inventory this equals the slot index.
	 */
	public HashMap<Integer,Integer> shoppingStationItems;//slot:coins
	/**
	 * Keyed by each section name under Chests in chests.yml.
	 */
	public HashMap<String,ChestType> chests;
	public Inventory profileInventory;//used in the lobby
	public Inventory kitOptionsInventory;//used in the lobby
	public Inventory celebrationOptionsInventory;//used in the lobby
	public Inventory partyMenu;//used in the lobby
	public Inventory quitInventory;//used in the arena
	public Inventory spectatorMenu;//used in the arena
	public Inventory votingInventory;//used in the arena
	public Inventory shoppingStation;//used in the arena
	public Inventory bountiesInventory;//used in the arena to set bounties
	public SmartInventory kitsShop;//used in the lobby
	public SmartInventory arenaSelector;//used in the lobby
	public SmartInventory partySelector;//used in the lobby
	public SmartInventory playerInviter;//used in the lobby
	public Material shoppingStationMaterial;
	public Location lobbyLocation;
	public BukkitTask savingTask;
	public BukkitTask leaderboard_updater;
	/**
	 * Time in milliseconds when the next leaderboard refresh is expected, set after each refresh
	 * finishes.
	 */
	public long leaderboard_updater_time = 0L;
	/**
	 * Started by the first join while the animation is enabled, and cancelled by leave once
	 * players is empty.
	 */
	BukkitTask scoreboardTitleAnimationTask;
	
	//Updates:
	public boolean availableUpdate;
	public String downloadURL = "https://downloads.example/battleroyalex";
	
	public HologramsManager hologramsManager;
	public MySQL mySQL;
	public ClickableTextManager clickableTextManager;
	/**
	 * Stays null unless use-Vault is on and some plugin registered an Economy provider.
	 */
	Economy vault;//optional dependency
	public boolean QualityArmoryEnabled;//optional dependency
	public boolean QualityArmoryVehiclesEnabled;//optional dependency
	public boolean CorpseRebornEnabled;//optional dependency
	/**
	 * Null unless CrackShot is enabled at startup; itemEdit below follows the same rule for
	 * ItemEdit.
	 */
	public CSUtility crackShotAPI;//optional dependency
	public ServerStorage itemEdit;
	
	//Compatibility:
	public Method setTypeAndDataMethod;//below 1.13
	/**
	 * Set by checking whether LivingEntity has setAI, rather than by parsing a version string.
	 */
	public boolean below1_10;//below 1.10
	/**
	 * openParachute puts banners in both hands of the armor stand only when this is true.
	 */
	public boolean offHandAvailable;//above 1.10
	
	public void onEnable() {
		// Runs before instance is assigned; when it throws, enabling stops here and getInstance
		// keeps returning null.
		loadConfig0();
		instance = this;	

		//Initializing the commands
		getCommand("battleroyale").setExecutor(new MainCommand());
		
		//Initializing managers
		new CustomMapsManager();
		// These managers are built only for their side effects; Broadcaster and CustomMapsManager
		// are later reached through getInstance.
		new RealisticItems();
		new SoundsManager();
		new Broadcaster();
		new NotificationsManager();
		
		// Must run before mainSetup, which builds many items through ItemStackBuilder.
		ItemStackBuilder.loadMethods();
		
		//Clickable text support, if the server version allows it
		try {
			// The constructor throws on servers without clickable text, so callers have to
			// null-check this field.
			clickableTextManager = new ClickableTextManager();
		}catch(Exception e) {
			clickableTextManager = null;//Will be null if the server doesn't support it
		}
		
		//If the server is running a version below 1.13, then prepare the compatibility for it
		if (!XMaterial.isNewVersion()) {
			try {
				// The legacy setTypeIdAndData(int, byte, boolean) signature; any lookup failure is
				// swallowed and leaves the field null.
				setTypeAndDataMethod = Block.class.getMethod("setTypeIdAndData", int.class, byte.class, boolean.class);
			} catch (Exception e) {
			}
		}
		
		//If the server is running a version below 1.10, then prepare the compatibility for it
		try {
			// The result is discarded; only whether getMethod throws matters for the flag.
			LivingEntity.class.getMethod("setAI", boolean.class);
			below1_10 = false;
		} catch (NoSuchMethodException | SecurityException e) {
			below1_10 = true;
		}
		
		//Compatibility stuff
		try {
			// A server with setItemInMainHand also has the off-hand slot, which decides
			// offHandAvailable.
			EntityEquipment.class.getMethod("setItemInMainHand",ItemStack.class);
			offHandAvailable = true;
		} catch (NoSuchMethodException | SecurityException e) {
			offHandAvailable = false;
		}
		
		//Initializing hooks
		QualityArmoryEnabled = Bukkit.getPluginManager().isPluginEnabled("QualityArmory");
		// These hook flags are set before mainSetup because loadVehicles and item parsing there
		// may depend on them.
		if(QualityArmoryEnabled) {
			
			// Sets recoil to zero on every gun QualityArmory lists, once per enable; a later
			// mainSetup reload does not apply it again.
			if(getConfig().getBoolean("Disable-Quality-Armory-Recoil")) {//Disable recoil
				Iterator<Gun> guns = QualityArmory.getGuns();
				while(guns.hasNext()) {
					guns.next().setRecoil(0);
				}
			}
		}
		QualityArmoryVehiclesEnabled = Bukkit.getPluginManager().isPluginEnabled("QualityArmoryVehicles2");
		CorpseRebornEnabled = Bukkit.getPluginManager().isPluginEnabled("CorpseReborn");
		// crackShotAPI and itemEdit are left unset when their plugins are absent.
		if (Bukkit.getPluginManager().isPluginEnabled("CrackShot")) this.crackShotAPI = new CSUtility();
		if (Bukkit.getPluginManager().isPluginEnabled("ItemEdit")) this.itemEdit = ItemEdit.get().getServerStorage();
		
		// Runs after the hook flags are set and before the listeners are registered, so the
		// inventories exist by the time the first event fires.
		mainSetup();
		
		//Startin' all listeners
		Bukkit.getPluginManager().registerEvents(new PlayerListener(), this);
		// QAListener is registered only when QualityArmory is enabled.
		Bukkit.getPluginManager().registerEvents(new GUIListener(), this);
		Bukkit.getPluginManager().registerEvents(new SignsListener(), this);
		Bukkit.getPluginManager().registerEvents(new WorldListener(), this);
		if(QualityArmoryEnabled) Bukkit.getPluginManager().registerEvents(new QAListener(), this);
		
		//Hooking into placeholder API & MVdWPlaceholderAPI
		String prefix = Customization.getInstance().prefix;
		// The console line reports the boolean that PlaceholderAPI's register returns.
		if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) 
			Bukkit.getConsoleSender().sendMessage(prefix + "Found PlaceholderAPI, Hooked: " + (new PlaceholderAPIHook()).register());
		if(Bukkit.getPluginManager().isPluginEnabled("MVdWPlaceholderAPI")) {
			new MVdWPlacholderHook();
			Bukkit.getConsoleSender().sendMessage(prefix + "Found MVdWPlaceholderAPI, Hooked: true");
		}
		
		//This is left as the last thing to do as it depends on a lot of things that might not be initialized.
		for(Player player : Utils.getOnlinePlayers()) {
			//This is used in case of a reload, to update the data of the players
			playerData.put(player.getName(), new PlayerData(player));
		}
		
		//Used for statistics.
		setupMetrics();
		
		// The version shown comes from the plugin description.
		Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "=============================================");
		Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.GREEN + "Plugin has been enabled (v" + getDescription().getVersion() + ")");
		Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "=============================================");
	}
	
	/**
	 * Order matters: hidden spectators are shown again, arenas are rolled back, in-plugin players
	 * get back the state saved by join, then every player with data is saved before the database
	 * closes.
	 */
	public void onDisable() {
		
		//Showing back invisible spectators (in case of server reload whilst in game), when spectators don't use game mode 3
		if (!Config.getInstance().useGameMode3ForSpectators) {
			// Spectators are hidden from players instead of using spectator mode, so each one is
			// shown to every arena player again before shutdown.
			for (Arena arena : arenas.values()) {
				for (Player p : arena.getAllPlayers()) {
					for (Player spectator : arena.getSpectators()) {
						p.showPlayer(spectator);
					}
				}
			}
		}
		
		//Removing the leftovers of each arena
		for (Arena arena : arenas.values())
			arena.rollback();
		
		//Restoring all the players data
		Customization c = Customization.getInstance();
		// Only names in players get their state restored and the leave message; lobby and arena
		// players are both in that list.
		for(Player player : Utils.getPlayers(players)) {
			playerData.get(player.getName()).restoreData(player);
			player.sendMessage(c.messages.get("Player-Leave"));
		}
		//Saving players info
		for(Player player : Utils.getPlayers(playerData.keySet())) {
			// Saves everyone with a playerData entry, including players who never joined the
			// plugin.
			playerData.get(player.getName()).save(player);
		}
		//Closing the database connection
		if (mySQL != null)
			try { mySQL.close(); } catch (SQLException e) { e.printStackTrace(); }
		//Removing plugin's hologram (if there is any)
		if (hologramsManager != null && hologramsManager.leaderboardHologram != null)
			hologramsManager.leaderboardHologram.delete();
		// The hologram is deleted before this message, so a reload does not leave a duplicate
		// leaderboard.
		Bukkit.getConsoleSender().sendMessage(c.prefix + "Plugin has been disabled!");
	}
	
	public static BattleRoyaleX getInstance() {
		return instance;
	}
	
	/**
	 * Requires lobbyLocation to be set and a playerData entry to exist for the player.
	 */
	public void join(Player player) {
		// Joining puts the name in all three lists, so players in the lobby cannot take damage.
		players.add(player.getName());
		lobbyPlayers.add(player.getName());
		protectedPlayers.add(player.getName());
		
		//Saving the player data
		PlayerData pd = playerData.get(player.getName());
		// The state is saved before clearPlayer wipes it, because leave and onDisable restore it
		// through restoreData.
		pd.saveData(player);
		
		//Prepare player for join
		player.teleport(lobbyLocation);
		// Called after the teleport, so the player is cleared only once in the lobby.
		pd.clearPlayer(player);
		
		// Join signs show players.size(), so they are refreshed on every join.
		updateJoinSigns();
		
		//Start scoreboard title animation if needed
		if (Config.getInstance().scoreboardTitleAnimationEnabled && scoreboardTitleAnimationTask == null) {
			// Only one animation task exists at a time; the null check stops a second join from
			// starting another.
			scoreboardTitleAnimationTask = new BukkitRunnable() {
				
				int index = 0;
				
				@Override
				public void run() {
					// Cycles through the frames one per interval: with 3 frames, index runs 0, 1,
					// 2, 0.
					String animation = Config.getInstance().scoreboardTitleAnimationFrames.get(index);
					index++;
					// Resets before the next run, so index never goes past the list end while the
					// frame count stays the same.
					if (index >= Config.getInstance().scoreboardTitleAnimationFrames.size())
						index = 0;
					// Walks a copy so that changes to lobbyPlayers during the loop do not break
					// the iteration.
					for (String player : ((List<String>)lobbyPlayers.clone())) {
						PlayerData npd = BattleRoyaleX.this.playerData.get(player);
						// Players without a lobby scoreboard are skipped rather than renamed.
						if (npd.lobbyScoreboard == null)
							continue;
						npd.lobbyScoreboard.setName(animation);
					}
					// Each arena's scoreboard also gets the frame, so the title animates in arenas
					// as well as the lobby.
					for (Arena arena : arenas.values())
						arena.scoreboard.setName(animation);
				}
			}.runTaskTimer(this, Config.getInstance().scoreboardTitleAnimationInterval, Config.getInstance().scoreboardTitleAnimationInterval);
		}
		
		//If the server is running one game per bungee server, then send the player straight into the arena
		if (isOneGamePerServer())
			arenas.values().toArray(new Arena[] {})[0].join(player);
		else
			player.sendMessage(Customization.getInstance().messages.get("Player-Join"));//Sending the join message in case the server is not running one game per server
		
		//Adding the player to the invite menu
		ItemStack skull = Utils.getSkull(player.getName(), ChatColor.AQUA + player.getName());
		// Tries each existing page in turn and stops at the first one that accepts the skull.
		for (int i = 0; i < playerInviter.getSize(); i++)
			if (playerInviter.addItem(i, skull))
				return;
		// Reached only when no page has room, or when no page exists yet; with 0 pages this
		// creates "List #1", with 2 full pages "List #3".
		int page = playerInviter.addInventory(ChatColor.RED + "List #" + (playerInviter.getSize() + 1));
		playerInviter.setItem(page, 49, Customization.getInstance().items.get("Back"));
		// Back sits at slot 49 on every page, so addItem fills only the free list slots.
		playerInviter.addItem(page, skull);
	}

	/**
	 * With lobby false, a player inside an arena leaves only that arena and stays in the plugin
	 * lobby; with lobby true, or in one-game-per-server mode, they leave the plugin entirely.
	 */
	public void leave(Player p,boolean lobby) {
		String playerName = p.getName();
		
		PlayerData pd = playerData.get(playerName);
		
		//If the server is running one game per bungee server, then the player always leaves the plugin completely
		if (isOneGamePerServer()) lobby = true;
		
		//If arena is found and if this a player who'd be leaving an arena
		if (pd.arena != null) {
			// Arena.leave runs first, so the arena cleans up before the lists and restored state
			// change below.
			pd.arena.leave(p);
			// Return early so the player stays in players and lobbyPlayers, moving from the arena
			// back to the lobby.
			if (!lobby)
				return;
		}
		
		//The player is leaving back to the Bungee's hub or he is leaving the arena's queue
		players.remove(playerName);
		// remove does nothing when the name is absent, so this works whether the player was in the
		// lobby or in a queue.
		lobbyPlayers.remove(playerName);//If the player happen to be in the lobby
		protectedPlayers.remove(playerName);
		
		//Restoring the saved data
		pd.restoreData(p);
		
		//Handling parties
		if (pd.party != null) pd.party.leave(p);
			
		// Sent before the bungee transfer below, while the player is still connected here.
		p.sendMessage(Customization.getInstance().messages.get("Player-Leave"));
		
		//Handling join signs
		updateJoinSigns();
		
		//Sending the player back to the hub
		if(Config.getInstance().bungee_mode_enabled) {
			// Uses the BungeeCord plugin-messaging format: the subchannel "Connect" followed by
			// the target server name.
			ByteArrayDataOutput out = ByteStreams.newDataOutput();
			out.writeUTF("Connect");
			out.writeUTF(Config.getInstance().bungee_mode_hub);
			// Needs the outgoing BungeeCord channel that mainSetup registers when bungee mode is
			// on.
			p.sendPluginMessage(this, "BungeeCord", out.toByteArray());
		}
		
		//Stop scoreboard title animation if needed
		if (scoreboardTitleAnimationTask != null && players.isEmpty()) {
			// Cancelled only once nobody is left in players; the next join starts a new task.
			scoreboardTitleAnimationTask.cancel();
			scoreboardTitleAnimationTask = null;
		}
		
		//Removing the player from the invite menu
		for (int i = 0; i < playerInviter.getSize(); i++) {
			// Finds the skull by its color-stripped display name and removes only the first match.
			for (int slot : SmartInventory.slots) {
				ItemStack item = playerInviter.getItem(i, slot);
				// The name match works because join built the skull with a colored player-name
				// title.
				if (item != null && ChatColor.stripColor(item.getItemMeta().getDisplayName()).equals(playerName)) {
					playerInviter.removeItem(i, slot);
					return;
				}
			}
		}
	}

	/**
	 * Matchmaking
	 * 
	 * @param p The player.
	 * @param teamType Set it to solo to get a solo arena, set it to any other value to get a team arena.
	 */
	public void autojoin(Player p, String teamType) {
		// A player in a party may queue only as its leader, and every member must be in the lobby;
		// the whole party's size is then reserved.
		PlayerData pd = BattleRoyaleX.getInstance().playerData.get(p.getName());
		// Solo players need one free slot; with a party the size becomes the member count.
		int size = 1;
		if (pd.party != null) {
			size = pd.party.players.size();
			if (!pd.party.leaderName.equals(p.getName())) {
				p.sendMessage(Customization.getInstance().messages.get("Party-Must-Be-Leader"));
				return;
			}else {
				for(String member : pd.party.players) {
					// Any member who is in an arena or outside the plugin blocks the queue, and
					// the first such name goes into the message.
					if (!BattleRoyaleX.getInstance().lobbyPlayers.contains(member)) {
						p.sendMessage(Customization.getInstance().messages.get("Party-Player-Not-Available").replace("%member%", member));
						return;
					}
				}
			}
		}
		//Filtering the available arenas:
		List<Arena> possibleArenas = new ArrayList<>();
		for (Arena a : arenas.values()) {
			// Keeps an arena only if it is enabled, its state is joinable and it has room for the
			// whole group: max 20, 18 inside and a party of 3 gives 21 > 20, so it is skipped.
			if (!a.enabled || !a.state.AVAILABLE() || a.players.size()+size>a.maxPlayers) continue;
			possibleArenas.add(a);
		}
		//Removing the arenas that do not meet the team size requirement
		if (teamType != null && !teamType.isEmpty()) {
			// A null or empty teamType leaves every mode in; "solo" keeps team size 1 and any
			// other value keeps team sizes above 1.
			boolean soloQueue = teamType.equalsIgnoreCase("solo");
			List<Arena> arenasToRemove = new ArrayList<>();
			if (soloQueue) {
				for (Arena a : possibleArenas) if (a.teamSize > 1) arenasToRemove.add(a);
			} else {
				for (Arena a : possibleArenas) if (a.teamSize == 1) arenasToRemove.add(a);
			}
			possibleArenas.removeAll(arenasToRemove);
		}
		
		//Sending player to an arena properly
		if (possibleArenas.isEmpty()) {
			// Sent when no arena is left after filtering.
			p.sendMessage(Customization.getInstance().messages.get("No-Available-Arena"));
		} else {
			//Joining the arena with the most players in it
			Arena arena = possibleArenas.get(0);
			// Picks the fullest arena; on a tie, each equal arena replaces the current pick with a
			// coin flip.
			for (Arena a : possibleArenas) {
				if (a.players.size() > arena.players.size()) {
					arena = a;
				}else if (a.players.size() == arena.players.size()) { //Here both arenas have the same amount of players, so we select a random arena
					// With three tied arenas A, B, C the flips run in iteration order, so the pick
					// is not spread evenly across them.
					arena = Utils.random.nextBoolean() ? a : arena;
				}
			}
			// Only p is passed to Arena.join here.
			arena.join(p);
		}
	}

	/**
	 * Writes the plugin-wide player count, lobby and arena players together, to the fourth line of
	 * each join sign.
	 */
	protected void updateJoinSigns() {
		for (Location loc : joinSigns.keySet()) {
			// Stored locations that no longer hold a sign are skipped and stay in the map.
			if (loc.getBlock().getState() instanceof Sign) {
				Sign s = (Sign) loc.getBlock().getState();
				// update(true) forces the block state to be written.
				s.setLine(3, String.valueOf(players.size()));
				s.update(true);
			}
		}
	}
	
	/**
	 * Loads whatever needs the worlds to exist, on a tick chosen by Load-Delay-Ticks; a missing
	 * key reads as 0, which still runs on a later tick than mainSetup.
	 */
	protected void delayedSetup() {
		//The task is run a bit later to give enough time for the server to create the necessary worlds first before creating the arenas.
		//You can decide the amount of delay in config.yml (Load-Delay-Ticks option)
		Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			// This runs after mainSetup has finished, so kits and kitsShop, filled after this task
			// was scheduled, exist by the time the summary below reads them.
			public void run() {
				
				//Loading arenas settings
				arenas.clear();
				// Each subfolder that holds both settings.yml and locations.dat is loaded as an
				// arena named after that folder; other folders are ignored.
				File arenasFolder = new File(getDataFolder(),"arenas");
				if (arenasFolder.isDirectory()) {
					for (File arenaFolder : arenasFolder.listFiles()) {
						// The Arena is constructed without keeping a reference here.
						if (arenaFolder.isDirectory()) //An arena
							if (new File(getDataFolder() + "/arenas/" + arenaFolder.getName(), "settings.yml").exists() && new File(getDataFolder() + "/arenas/" + arenaFolder.getName(), "locations.dat").exists()) //File exists
								new Arena(arenaFolder.getName());
					}
				}
				// Runs after arena loading so that every loaded arena gets a page and slot in the
				// selector.
				updateArenasInventory();
				
				//Loading join signs
				joinSigns = new HashMap<>();
				// Join and top signs both come from signs.yml, under Signs.Join and Signs.Top.
				FileConfiguration signs = FilesManager.getInstance().getConfig("signs.yml");
				if (signs.getConfigurationSection("Signs.Join") != null && !signs.getConfigurationSection("Signs.Join").getKeys(false).isEmpty()) {
					for (String key : signs.getConfigurationSection("Signs.Join").getKeys(false)) {
						// Keys must be integers; parseInt throws on any other key, which ends this
						// task.
						int id = Integer.parseInt(key);
						Location loc = Utils.getLocationFromString(signs.getString("Signs.Join." + key));
						// Join signs whose location cannot be parsed are dropped.
						if (loc == null) continue;
						joinSigns.put(loc, id);
					}
				}
				// Refreshed here because join signs loaded just now still show whatever text they
				// had before.
				updateJoinSigns();
				
				//Loading top signs
				topSigns = new HashMap<>();
				// Same format as the join signs, and unparseable locations are dropped the same
				// way.
				if (signs.getConfigurationSection("Signs.Top") != null && !signs.getConfigurationSection("Signs.Top").getKeys(false).isEmpty()) {
					for (String key : signs.getConfigurationSection("Signs.Top").getKeys(false)) {
						int id = Integer.parseInt(key);
						Location loc = Utils.getLocationFromString(signs.getString("Signs.Top." + key));
						if (loc == null) continue;
						topSigns.put(loc, id);
					}
				}
				
				//Delete plugin's hologram (if there is any)
				if (hologramsManager != null && hologramsManager.leaderboardHologram != null)
					hologramsManager.leaderboardHologram.delete();
				
				//Resetting and setting the holographic stats & leaderboard:
				hologramsManager = null;
				// The old hologram is deleted above before this manager is replaced, and a manager
				// exists only while HolographicDisplays is enabled.
				if (Bukkit.getPluginManager().isPluginEnabled("HolographicDisplays")) {
					hologramsManager = new HologramsManager();
					// Stats and leaderboard holograms are each optional, placed only when their
					// config location is present.
					if (getConfig().contains("Holographic-Stats"))
						hologramsManager.setStats(Utils.getLocationFromString(getConfig().getString("Holographic-Stats")));
					if (getConfig().contains("Holographic-Leaderboard"))
						hologramsManager.setLeaderboard(Utils.getLocationFromString(getConfig().getString("Holographic-Leaderboard")),false);
					// Logged only when a HolographicDisplays manager was created.
					Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + "HolographicDisplays has been detected! HolographicDisplays features are now accessible..");
				}
				
				//Spawning the leaderboard
				startLeaderboardUpdater();
				
				//Loading the lobby location.
				//In bungee mode, every online player is sent straight into the lobby.
				if (getConfig().contains("Lobby")){
					// In bungee mode every online player joins straight away, and join teleports
					// to lobbyLocation, so this must be set first.
					lobbyLocation = Utils.getLocationFromString(getConfig().getString("Lobby"));
					// Bungee players are joined only when a lobby is configured.
					if (Config.getInstance().bungee_mode_enabled) {
						for (Player player : Utils.getOnlinePlayers())
							join(player);
					}
				}
				
				//We're done loading the plugin.
				Bukkit.getConsoleSender().sendMessage(
						Customization.getInstance().prefix + "Loaded " + ChatColor.AQUA + arenas.size() + ChatColor.GRAY + " arena(s)" +
						ChatColor.LIGHT_PURPLE + " and " + ChatColor.AQUA + joinSigns.size() + ChatColor.GRAY + " join sign(s)" + 
						ChatColor.LIGHT_PURPLE + " and " + ChatColor.AQUA + kits.size() + ChatColor.GRAY + " kit(s)" + 
						ChatColor.LIGHT_PURPLE + " and " + ChatColor.AQUA + kitsShop.getSize() + ChatColor.GRAY + " shop(s)" + 
						ChatColor.LIGHT_PURPLE + " and " + ChatColor.AQUA + AchievementsManager.getInstance().getSize() + ChatColor.GRAY + " achievement(s)" + 
						ChatColor.LIGHT_PURPLE + " and " + ChatColor.AQUA + Broadcaster.getInstance().messages.size() + ChatColor.GRAY + " broadcaster message(s)"
				);
			}
		}, getConfig().getInt("Load-Delay-Ticks"));
	}
	
	/**
	 * Order matters: FilesManager has to exist before Customization, Config and the managers read
	 * their files, and delayedSetup is only scheduled here, so its task sees everything this
	 * method builds.
	 */
	public void mainSetup() {
		//Creating the main files if they don't exist
		new FilesManager();
		
		//Loading all customization
		new Customization(FilesManager.getInstance().getConfig("customization.yml"));
		
		//Creating the config manager
		new Config();
		
		//Loading ranks
		new RanksManager();
		
		//Creating recipe manager
		new RecipeManager();
		
		//Managers
		new CelebrationsManager();
		// Every manager after the file managers here is built only for its side effects.
		new ScenarioManager();
		
		// Page 0 with Autojoin at slot 49 must exist before updateArenasInventory, which reuses
		// existing pages and adds only missing ones.
		arenaSelector = new SmartInventory(ChatColor.RED + "Arenas");
		arenaSelector.addInventory(ChatColor.RED + "List #1");
		// Slot 49 on every selector page holds Autojoin.
		arenaSelector.setItem(0,49,Customization.getInstance().items.get("Autojoin"));
		//Hint: Arenas selector entry for each arena is added in delayedSetup method
		
		//Loading the delayed setup
		delayedSetup();
		
		//Loading all kits
		kits = new HashMap<>();
		// Armor keys in index order 0 to 3: boots, leggings, chestplate, helmet.
		String[] kitsArmors = new String[] {"boots","leggings","chestplate","helmet"};
		FileConfiguration k = FilesManager.getInstance().getConfig("kits.yml");
		// Defaults are written only when the Kits section is missing or empty, so the loop below
		// always has a section to read.
		if (k.getConfigurationSection("Kits") == null || k.getConfigurationSection("Kits").getKeys(false).isEmpty()) {
			//Creating default kits
			DefaultsManager.createDefaultKits(k);
		}
		// Each key under Kits becomes one Kit, stored under its lower-cased name.
		for (String kitName : k.getConfigurationSection("Kits").getKeys(false)) {
			String kitPrefix = "Kits." + kitName + ".";
			
			//Creating kit item
			ItemStack kitItem = Utils.getItemStack(k.getString(kitPrefix + "item"),false,false);
			
			//Creating kit permission
			String kitPermission = k.getString(kitPrefix + "permission");
			
			//Creating kit rarity
			Rarity kitRarity = Rarity.valueOf(k.getString(kitPrefix + "rarity").toUpperCase());
			// A missing value key reads as 0. The rarity line above needs a name that matches the
			// enum once upper-cased, and throws otherwise.
			int kitValue = k.getInt(kitPrefix + "value");
			
			//Creating kit Armors
			ItemStack[] kitArmors = new ItemStack[4];
			// Each armor piece is parsed on its own; a bad entry is logged and leaves that slot
			// null without dropping the kit.
			for (int i = 0; i < 4; i++) {
				String armor = k.getString(kitPrefix + kitsArmors[i]);
				try {
					kitArmors[i] = Utils.getItemStack(armor,false,true);
				}catch(Exception e) {
					Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + ChatColor.RED + "One of the armors in kits.yml in the kit: " + kitName + " is incorrect! the armor has the following format: " + armor);
					e.printStackTrace();
				}
			}
			
			//Creating kit items
			ArrayList<ItemStack> items = new ArrayList<>();
			// A malformed item line is logged and skipped, and the rest of the kit still loads.
			for (String itemFormat : k.getStringList(kitPrefix + "items")) {
				try {
					items.add(new ItemStackBuilder(Utils.getItemStack(itemFormat,true,true)).build());
				}catch(Exception e) {
					Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + ChatColor.RED + "One of the items in kits.yml in the kit: " + kitName + " is incorrect! the item has the following format: " + itemFormat);
				}
			}
			// The compass goes after the configured items when giveAllKitsCompass is on.
			if(Config.getInstance().giveAllKitsCompass)
				items.add(new ItemStack(Material.COMPASS));//Adding compass
			
			//Creating kit effects
			Collection<PotionEffect> effects = new ArrayList<>();
			if (k.contains(kitPrefix + "potion-effects")) {
				// Format is "NAME : seconds : level"; "SPEED : 30 : 2" becomes 600 ticks at
				// amplifier 1, since seconds are multiplied by 20 and level is one-based.
				for (String potionEffect : k.getStringList(kitPrefix + "potion-effects")) {
					String name = potionEffect.split(" : ")[0];
					int duration = Integer.valueOf(potionEffect.split(" : ")[1])*20;
					int level = Integer.valueOf(potionEffect.split(" : ")[2])-1;
					// An unknown effect name gives a null type from getByName.
					effects.add(new PotionEffect(PotionEffectType.getByName(name), duration, level));
				}
			}
			
			//Creating kit Commands
			List<String> executedCommands = k.contains(kitPrefix + "executed-commands") ? k.getStringList(kitPrefix + "executed-commands") : new ArrayList<>();
			
			//Creating kit description
			ArrayList<String> description = new ArrayList<>();
			// Description lines get their & color codes translated when loaded.
			for (String line : k.getStringList(kitPrefix + "description")) {
				description.add(ChatColor.translateAlternateColorCodes('&', line));
			}
			
			Kit kit = new Kit(kitName, kitItem, kitPermission, items, kitArmors, effects, executedCommands, description, kitRarity,kitValue);
			// Lower-cased keys let the shop and commands look kits up without regard to case.
			kits.put(kitName.toLowerCase(), kit);
		}
		
		//Creating kits shops & loading all items
		kitsShop = new SmartInventory(ChatColor.BLUE + "Shop");
		FileConfiguration sh = FilesManager.getInstance().getConfig("shop.yml");
		// As with kits, defaults are written when the section is missing or empty.
		if (sh.getConfigurationSection("Normal-Mode-Kits") == null || sh.getConfigurationSection("Normal-Mode-Kits").getKeys(false).isEmpty()) {
			//Creating default shop kits
			DefaultsManager.createDefaultKitsShop(sh);
		}
		// Each key under Normal-Mode-Kits is a page title with & color codes, and each sub-key of
		// a page is a slot number mapped to a kit name.
		for (String page : sh.getConfigurationSection("Normal-Mode-Kits").getKeys(false)) {
			int id = kitsShop.addInventory(ChatColor.translateAlternateColorCodes('&', page));
			// Back sits at slot 49 on every shop page, as in the other paged menus.
			kitsShop.setItem(id, 49, Customization.getInstance().items.get("Back"));
			for (String slot : sh.getConfigurationSection("Normal-Mode-Kits." + page).getKeys(false)) {
				// Lower-cased to match the kits map keys.
				String kit = sh.getString("Normal-Mode-Kits." + page + "." + slot).toLowerCase();
				ItemStack item = null;
				if (kits.containsKey(kit)) item = kits.get(kit).item;
				// Names that match no kit are skipped, leaving the slot empty.
				if (item != null) kitsShop.setItem(id, Integer.parseInt(slot), item);
			}
		}
		
		//Creating loadouts manager
		new LoadoutsManager();

		//Loading all chests
		FileConfiguration chests = FilesManager.getInstance().getConfig("chests.yml");
		// Defaults are written when any one of the Normal, Carepackage or Supply-Drops lists is
		// empty.
		if (chests.getStringList("Chests.Normal.items").isEmpty() || chests.getStringList("Chests.Carepackage.items").isEmpty() || chests.getStringList("Chests.Supply-Drops.items").isEmpty()) {
			//Creating default chests
			DefaultsManager.createDefaultChests(chests);
		}
		this.chests = new HashMap<>();
		for (String chestName : chests.getConfigurationSection("Chests").getKeys(false)) {
			// min-items and max-items read 0 when missing.
			int min = chests.getInt("Chests." + chestName + ".min-items");
			int max = chests.getInt("Chests." + chestName + ".max-items");
			// Keyed by ItemStack, so two lines that give equal stacks collapse to one entry
			// holding the later chance.
			HashMap<ItemStack, Integer> items = new HashMap<>();
			// Line format is "item :: chance%"; "X :: 25%" stores a chance of 25.
			for (String item : chests.getStringList("Chests." + chestName + ".items")) {
				try {
					ItemStack it = Utils.getItemStack(item.split(" :: ")[0],true,true);
					// Items that cannot be built, such as ones from a plugin that is not
					// installed, are logged and skipped.
					if (it == null) {
						Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + ChatColor.RED + "One of the items in chest.yml could not be loaded (Maybe because of a missing dependency?), the item has the following format: " + item);
						continue;
					}
					int chance = Integer.parseInt(item.split(" :: ")[1].replace("%", ""));
					items.put(it, chance);
				}catch(Exception e) {
					e.printStackTrace();
					Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + ChatColor.RED + "One of the items in chest.yml is incorrect! the item has the following format: " + item);
				}
			}
			// Each chest type holds its own min, max and item-to-chance table.
			this.chests.put(chestName, new ChestType(min, max, items));
		}
		
		//Loading the shopping station inventory
		FileConfiguration shoppingStationSettings = FilesManager.getInstance().getConfig("shopping-station.yml");
		// The inventory size comes from the entry count before parsing, so failed entries still
		// count toward it.
		shoppingStationItems = new HashMap<>();
		shoppingStation = Bukkit.createInventory(null, Utils.getInventorySize(shoppingStationSettings.getStringList("Items").size()), Customization.getInstance().inventories.get("Shopping-Station"));
		int counter = 0;
		// Line format is "item :: coins"; a bad price or item throws, is logged, and takes no
		// price index.
		for (String format : shoppingStationSettings.getStringList("Items")) {
			try {
				String item = format.split(" :: ")[0];
				int coins = Integer.parseInt(format.split(" :: ")[1]);
				ItemStack it = Utils.getItemStack(item,true,true);
				if (it == null) continue;
				// counter advances only for items actually added, keeping prices in step with the
				// slots addItem fills.
				shoppingStationItems.put(counter++, coins);
				shoppingStation.addItem(it);
			}catch(Exception e) {
				e.printStackTrace();
				Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + ChatColor.RED + "One of the items in shopping-station.yml is incorrect! the item has the following format: " + format);
			}
		}
		// matchXMaterial returns an Optional, and get throws when the Material name matches
		// nothing.
		shoppingStationMaterial = XMaterial.matchXMaterial(shoppingStationSettings.getString("Material")).get().parseMaterial();
		
		//Loading all achievements:
		DefaultsManager.createDefaultAchievements(FilesManager.getInstance().getConfig("achievements.yml"));
		// The achievements file is passed through DefaultsManager before AchievementsManager loads
		// it.
		new AchievementsManager();
		
		//Loading all mystery boxes:
		new MysteryBox();
		
		//Loading vehicles list:
		loadVehicles();
		
		//Loading broadcaster
		Broadcaster.getInstance().loadMessages();
		
		//Making all menus:
		partyMenu = Bukkit.createInventory(null, 9, ChatColor.RED + "Select your option!");
		// partyMenu uses slots 2 and 6 of its single row for Create and Join.
		Utils.cageInventory(partyMenu, true);
		partyMenu.setItem(2, new ItemStackBuilder(Material.BEACON).setName(ChatColor.GREEN + "Create").addLore(ChatColor.GRAY + "Click to create a party!").build());
		partyMenu.setItem(6, new ItemStackBuilder(Material.CHEST).setName(ChatColor.RED + "Join").addLore(ChatColor.GRAY + "Click to join a party!").build());
		// A reload drops every party, and the loop below clears each player's reference so that
		// none points at a lost party.
		parties = new ArrayList<>();
		
		//In case of a reload, reset any party on the server
		for (PlayerData pd : playerData.values()) {
			pd.party = null;
		}
		
		partySelector = new SmartInventory(ChatColor.BLUE + "Parties");
		// The party selector starts with one page; updatePartiesInventory adds more as parties
		// grow.
		int page = partySelector.addInventory(ChatColor.RED + "List #1");
		partySelector.setItem(page, 49, Customization.getInstance().items.get("Back"));
		
		// No page is created here: the first join finds size 0, skips the loop and creates "List
		// #1".
		playerInviter = new SmartInventory(ChatColor.BLUE + "Invite Players");
		//Hint: Players inviter entry for each player is added in the join method
		
		profileInventory = Bukkit.createInventory(null, 45, Customization.getInstance().inventories.get("Profile-Inventory"));
		// Profile menu buttons sit at slots 10, 12, 14, 16 and 31 of a 45-slot inventory.
		Utils.cageInventory(profileInventory, true);
		profileInventory.setItem(10, Customization.getInstance().items.get("Stats"));
		profileInventory.setItem(12, Customization.getInstance().items.get("Kits"));
		profileInventory.setItem(14, Customization.getInstance().items.get("Loadouts"));
		profileInventory.setItem(16, Customization.getInstance().items.get("Achievements"));
		profileInventory.setItem(31, Customization.getInstance().items.get("Celebrations"));
		
		kitOptionsInventory = Bukkit.createInventory(null, 27, Customization.getInstance().inventories.get("Kit-Options"));
		Utils.cageInventory(kitOptionsInventory, true);
		kitOptionsInventory.setItem(10, Customization.getInstance().items.get("Owned-Kits"));
		kitOptionsInventory.setItem(16, Customization.getInstance().items.get("Shop"));
		// getSize()-5 in a 27-slot inventory is slot 22, the middle of the bottom row.
		kitOptionsInventory.setItem(kitOptionsInventory.getSize()-5, Customization.getInstance().items.get("Back"));
		
		celebrationOptionsInventory = Bukkit.createInventory(null, 27, Customization.getInstance().inventories.get("Celebration-Options"));
		Utils.cageInventory(celebrationOptionsInventory, true);
		celebrationOptionsInventory.setItem(10, Customization.getInstance().items.get("Owned-Celebrations"));
		celebrationOptionsInventory.setItem(16, Customization.getInstance().items.get("Shop"));
		celebrationOptionsInventory.setItem(celebrationOptionsInventory.getSize()-5, Customization.getInstance().items.get("Back"));
		
		quitInventory = Bukkit.createInventory(null, 9, Customization.getInstance().inventories.get("Quit-Inventory"));
		Utils.cageInventory(quitInventory, true);
		quitInventory.setItem(2, Customization.getInstance().items.get("Confirm"));
		quitInventory.setItem(6, Customization.getInstance().items.get("Cancel"));
		
		FileConfiguration config = BattleRoyaleX.getInstance().getConfig();
		
		// Voting buttons go in slots 2, 4 and 6, each only when its option is enabled.
		votingInventory = Bukkit.createInventory(null, 9, Customization.getInstance().inventories.get("Arena-Settings"));
		Utils.cageInventory(votingInventory, true);
		if (config.getBoolean("Voting-Options.Time.enabled")) votingInventory.setItem(2,Utils.getItemStack(config.getString("Voting-Options.Time.item"),false,true));
		if (config.getBoolean("Voting-Options.Scenarios.enabled")) votingInventory.setItem(4,Utils.getItemStack(config.getString("Voting-Options.Scenarios.item"),false,true));
		if (config.getBoolean("Voting-Options.Health.enabled")) votingInventory.setItem(6,Utils.getItemStack(config.getString("Voting-Options.Health.item"),false,true));
		
		spectatorMenu = Bukkit.createInventory(null, 9, Customization.getInstance().inventories.get("Spectator-Menu"));
		// Copies the first nine entries of the Spectator hotbar layout, so that array needs at
		// least nine elements; null entries stay empty.
		ItemStack[] menuContent = Config.getInstance().hotbarItems.get("Spectator");
		for (int i = 0; i < 9; i++) if (menuContent[i] != null) spectatorMenu.setItem(i, menuContent[i]);
		
		List<Integer> bountiesValues = config.getIntegerList("Bounties");
		// The bounty menu is sized by the number of configured values, with one gold ingot per
		// value named after its amount.
		bountiesInventory = Bukkit.createInventory(null, Utils.getInventorySize(bountiesValues.size()), Customization.getInstance().inventories.get("Bounty-Options"));
		Utils.cageInventory(bountiesInventory, true);
		for (int i = 0; i < bountiesValues.size(); i++)
			bountiesInventory.setItem(i, new ItemStackBuilder(Material.GOLD_INGOT).setName(ChatColor.YELLOW+""+bountiesValues.get(i)).build());
		
		//Checking for vault support
		vault = null;
		// The plugin's own coins are replaced only when use-Vault is on, Vault is present and an
		// Economy provider is registered.
		if (config.getBoolean("use-Vault")) {
			if (Bukkit.getPluginManager().getPlugin("Vault") != null) {
				if (Bukkit.getServicesManager().getRegistration(Economy.class) != null) {
					vault = Bukkit.getServicesManager().getRegistration(Economy.class).getProvider();
					Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + "The plugin will be using vault economy instead of coins..");
				}
			}
		}
		
		//Registering the plugin channel:
		if (Config.getInstance().bungee_mode_enabled)
			if (!Bukkit.getMessenger().isOutgoingChannelRegistered(this, "BungeeCord"))
				Bukkit.getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
		
		//Opening the MySQL connection
		try {
			// On a reload the old connection is closed before a new one is opened.
			if (mySQL != null) {//In case of a reload
				mySQL.close();
				mySQL = null;
			}
			if (config.getBoolean("MySQL.enabled")) {
				Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + "Attempting to connect to the database and creating a table if it doesn't exist!");
				long startTime = System.currentTimeMillis();
				// The table name and credentials come from the MySQL section of config.yml.
				mySQL = new MySQL(config.getString("MySQL.table"),config.getString("MySQL.host"),config.getString("MySQL.port"),config.getString("MySQL.database"),config.getString("MySQL.username"),config.getString("MySQL.password"));
				mySQL.setupTable();
				Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + "Connection has been successfully established! it took " + (System.currentTimeMillis() - startTime) + "ms to complete!");
			}
		}catch(SQLException e) {e.printStackTrace();}
		
		//Start the saving task
		if (savingTask != null)
			savingTask.cancel();
		// The old saving task is cancelled above, so repeated mainSetup calls never leave two
		// running.
		if (config.getBoolean("Saving-Task.Enabled")) {
			// The period is minutes × 1200 ticks (20 ticks × 60 s); 5 minutes gives 6000 ticks.
			savingTask = new BukkitRunnable() {
				public void run() {
					// Saves the players who are online when the outer task fires, one player per
					// tick.
					final List<Player> online = Utils.getOnlinePlayers();
					// Runs off the main thread and saves one player per tick; 40 online players
					// take 40 ticks.
					new BukkitRunnable() {//To spread the saves across multiple runnable tasks
						int currentPlayer = 0;
						public void run() {
							// Cancels itself after the last index and prints the completion
							// message once.
							if (currentPlayer >= online.size()) {
								cancel();
								Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + "Players stats have been saved!");
								return;
							}
							Player player = online.get(currentPlayer);
							// Players who logged off after the snapshot are skipped.
							if (player != null && player.isOnline())
								playerData.get(player.getName()).save(player);
							currentPlayer++;
						}
					}.runTaskTimerAsynchronously(instance, 0l, 1l);
				}
			}.runTaskTimer(this,(config.getInt("Saving-Task.Save-Every-Minutes")*1200L),(config.getInt("Saving-Task.Save-Every-Minutes")*1200L));
		} else
			savingTask = null;
		
		//Check for updates:
		availableUpdate = false;
		// Passing null sends the result to the console and to admins.
		checkUpdates(null);
		
		//Set up custom maps:
		CustomMapsManager.getInstance().clear();
		// Registered maps are cleared first, so a reload does not register the winner map twice.
		if (config.getBoolean("Custom-Maps.Winner-Map.enabled")) {
			List<String> texts = config.getStringList("Custom-Maps.Winner-Map.texts");
			String image = config.getString("Custom-Maps.Winner-Map.image");
			CustomMapsManager.getInstance().registerMap("winnerMap", new WinnersMapRenderer(this,texts,image,true));
		}
		// The color palette is loaded after registration, whether or not the winner map is
		// enabled.
		CustomMapsManager.getInstance().loadColorPalete();
	}
	
	/**
	 * Runs only when Check-For-Updates is on, and does the HTTP request asynchronously; p receives
	 * the result, or the console and every online holder of battleroyalex.admin when p is null.
	 */
	public void checkUpdates(Player p) {
		if (getConfig().getBoolean("Check-For-Updates")) {
			new BukkitRunnable() {
				public void run() {
					try {
						// The endpoint answers with the latest version string on its first line.
						HttpURLConnection con = (HttpURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource=94613").openConnection();
						con.setRequestMethod("GET");

						BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
						String newVersion = in.readLine(); // String that holds the new version
						in.close();
						// Any difference from the running plugin version, older or newer, counts
						// as an update.
						availableUpdate = !newVersion.equals(getDescription().getVersion());
						
						String message = Customization.getInstance().prefix + (
								availableUpdate ? "Found a new available version! " + ChatColor.LIGHT_PURPLE + "download at " + downloadURL : "Looks like you have the latest version installed!");
						// A failed request logs to the console and leaves availableUpdate as it
						// was.
						if (p == null) {
							Bukkit.getConsoleSender().sendMessage(message);
							for (Player pl : Utils.getOnlinePlayers())
								if (pl.hasPermission("battleroyalex.admin"))
									pl.sendMessage(message);
						}else
							p.sendMessage(message);
					} catch (IOException e) {
						Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + "Couldn't check for an available update");
						e.printStackTrace();
					}
				}
			}.runTaskAsynchronously(this);
		}
	}
	
	/**
	 * Clears every page, then lays arenas out with normal modes first and Plunder last, each group
	 * sorted by ascending team size.
	 */
	public void updateArenasInventory() {
		for (int i = 0; i < arenaSelector.getSize(); i++)
			arenaSelector.clear(i);//Clearing all pages

		//Sorting normal arenas
		ArrayList<Arena> normalArenas = new ArrayList<>();
		// Arenas whose mode is Plunder go to this list; every other mode goes to normalArenas.
		ArrayList<Arena> plunderArenas = new ArrayList<>();
		for (Arena arena : arenas.values()) {
			if (arena.mode.equals(ArenaMode.Plunder))
				plunderArenas.add(arena);
			else
				normalArenas.add(arena);
		}
		
		// The map only pairs arenas with team sizes for sorting; among equal sizes the order comes
		// from HashMap iteration.
		HashMap<Arena, Integer> teamSizes = new HashMap<>();
		for (Arena a : normalArenas) teamSizes.put(a, a.teamSize);
		List<Entry<Arena, Integer>> sortedNormal = new LinkedList<Entry<Arena, Integer>>(teamSizes.entrySet());
		// Subtracting team sizes gives ascending order.
		Collections.sort(sortedNormal, new Comparator<Entry<Arena, Integer>>() {
			@Override
			public int compare(Entry<Arena, Integer> o1, Entry<Arena, Integer> o2) {
				return o1.getValue() - o2.getValue();
			}
		});
		
		teamSizes = new HashMap<>();
		for (Arena a : plunderArenas) teamSizes.put(a, a.teamSize);
		List<Entry<Arena, Integer>> sortedPlunder = new LinkedList<Entry<Arena, Integer>>(teamSizes.entrySet());
		Collections.sort(sortedPlunder, new Comparator<Entry<Arena, Integer>>() {
			@Override
			public int compare(Entry<Arena, Integer> o1, Entry<Arena, Integer> o2) {
				return o1.getValue() - o2.getValue();
			}
		});
		
		List<Arena> sortedArenas = new ArrayList<>();
		for (Entry<Arena, Integer> entry : sortedNormal) sortedArenas.add(entry.getKey());
		for (Entry<Arena, Integer> entry : sortedPlunder) sortedArenas.add(entry.getKey());
		
		Iterator<Arena> iterator = sortedArenas.iterator();
		// Needs ceil(arenas / slots) pages; with n list slots per page, 2n+1 arenas need 3 pages.
		for (int i = 0; i < Math.ceil(Double.valueOf(arenas.size())/SmartInventory.slots.length); i++) {
			// Missing pages are created with Autojoin at slot 49 to match page 0.
			if (i >= arenaSelector.getSize()) {
				arenaSelector.addInventory(ChatColor.RED + "List #"+(i+1));
				arenaSelector.setItem(i, 49, Customization.getInstance().items.get("Autojoin"));
			}
			for (int slot : SmartInventory.slots) {
				if (!iterator.hasNext()) break;
				Arena arena = iterator.next();
				// Each arena records its page and slot, and updateItem then draws itself there.
				arena.id = i;
				arena.slot = slot;
				arena.updateItem();
			}
		}
	}
	
	/**
	 * Same layout as updateArenasInventory but in parties list order, with Back at slot 49 on new
	 * pages.
	 */
	public void updatePartiesInventory() {
		for (int i = 0; i < partySelector.getSize(); i++)
			partySelector.clear(i);//Clearing all pages
		int nextID = 0;
		// Pages that already exist are reused, so a shrinking list just leaves later pages empty.
		for (int i = 0; i < Math.ceil(Double.valueOf(parties.size())/SmartInventory.slots.length); i++) {
			if (i >= partySelector.getSize()) {
				partySelector.addInventory(ChatColor.RED + "List #"+(i+1));
				partySelector.setItem(i, 49, Customization.getInstance().items.get("Back"));
			}
			// nextID walks the parties list across pages, so page i starts after the parties
			// placed on earlier pages.
			for (int slot : SmartInventory.slots) {
				if (nextID >= parties.size()) break;
				Party party = parties.get(nextID);
				party.id = i;
				party.slot = slot;
				party.updateItem();
				nextID++;
			}
		}
	}
	
	/**
	 * Any running updater is cancelled first; the new one fires straight away, then every
	 * Update-Leaderboard-Every-Minutes × 1200 ticks.
	 */
	public void startLeaderboardUpdater() {
		if (leaderboard_updater != null) instance.leaderboard_updater.cancel();
		// Each run checks the signs on the main thread, loads rankings asynchronously, then writes
		// results back on the main thread.
		leaderboard_updater = new BukkitRunnable() {
			public void run() {
				Customization c = Customization.getInstance();
				Bukkit.getConsoleSender().sendMessage(c.prefix + "Updating leaderboards...");
				// Holds the deepest rank needed per stat, so each stat is queried once.
				HashMap<Stat,Integer> higher_top_signs = new HashMap<>();//stat:highest rank
				HashMap<Location,Integer> signsRank = new HashMap<>();
				HashMap<Location,Stat> signsStat = new HashMap<>();
				// Each stored top sign is checked: it must still be a sign, its first line must be
				// the leaderboard title followed by a number, and its second line must match a
				// stat name.
				for (Location loc : topSigns.keySet()) {
					Block block = loc.getBlock();
					if (block.getState() instanceof Sign) {
						Sign sign = (Sign) block.getState();
						// Line 0 must be the leaderboard title followed by the rank; "…12" means rank 12.
						if (sign.getLine(0).startsWith(c.leaderboard_title) && Utils.checkNumbers(ChatColor.stripColor(sign.getLine(0).substring(c.leaderboard_title.length())))) {
							int rank = Integer.valueOf(ChatColor.stripColor(sign.getLine(0).substring(c.leaderboard_title.length())));
							Stat stat = null;
							String statName = ChatColor.stripColor(sign.getLine(1));
							for (String s : c.stats.keySet()) {
								if (c.stats.get(s).equals(statName)) {
									stat = Stat.valueOf(s);
									break;
								}
							}
							// A sign whose stat name no longer matches any configured name is
							// reported and left out.
							if (stat == null) {
								Bukkit.getConsoleSender().sendMessage(c.prefix + "Your top sign with the id of " + ChatColor.AQUA + "#"+topSigns.get(loc) + ChatColor.GRAY + " does not have a valid stat linked to it. You should recreate it as you have probably changed some value in customization.yml");
							} else {
								signsRank.put(loc, rank);
								signsStat.put(loc, stat);
								// Keeps the highest rank per stat: kills signs ranked 1, 3 and 2
								// store 3, so one query of the top 3 serves all three.
								if (!higher_top_signs.containsKey(stat) || higher_top_signs.get(stat) < rank)
									higher_top_signs.put(stat, rank);
							}
						}else
							Bukkit.getConsoleSender().sendMessage(c.prefix + "Your top sign with the id of " + ChatColor.AQUA + "#"+topSigns.get(loc) + ChatColor.GRAY + " isn't really a top sign");
					}else
						Bukkit.getConsoleSender().sendMessage(c.prefix + "Your top sign with the id of " + ChatColor.AQUA + "#"+topSigns.get(loc) + ChatColor.GRAY + " doesn't exist at the coordinates " + ChatColor.GREEN + Utils.getReadableLocationString(loc, false));
				}
				// With no valid signs the task still runs when a hologram leaderboard exists.
				if (signsRank.isEmpty()) {
					Bukkit.getConsoleSender().sendMessage(c.prefix + "Couldn't find any valid top sign to update!");
					if (hologramsManager == null || hologramsManager.leaderboard == null) {
						Bukkit.getConsoleSender().sendMessage(c.prefix + "No Holographic leaderboard was set either, cancelling the task!");
						// Ends the repeating task for good when neither signs nor a hologram need
						// updates.
						cancel();
						leaderboard_updater = null;
						return;
					}
				}
				// Player data is loaded off the main thread, and the sign and hologram updates
				// below are scheduled back onto it.
				new BukkitRunnable() {
					public void run() {
						try {
							//Loading the top X players for each stat of the stats in higher_top_signs :
							HashMap<String,String> cachedData = BattleRoyaleXAPI.getAllPlayersData();
							// Caches the first place per stat so the hologram can reuse sign
							// queries.
							HashMap<Stat,Entry<String,Integer>> allTops = new HashMap<>();//Caching the top place for each top sign to be reused by the holo leaderboard (if it is setup)
							HashMap<Stat,List<Entry<String,Integer>>> topStats = new HashMap<>();
							for (Stat stat : higher_top_signs.keySet()) {
								// Fetches exactly as many places as the deepest sign for that stat
								// needs.
								List<Entry<String,Integer>> top = BattleRoyaleXAPI.getTopPlayers(cachedData,stat,higher_top_signs.get(stat));
								topStats.put(stat,top);//Used to update the top signs
								// Only stats flagged holoLeaderboard keep their first place for
								// the hologram.
								if (stat.holoLeaderboard)
									allTops.put(stat, top.get(0));//Used to update the holo leaderboard if it is configured
							}
							if (hologramsManager != null && hologramsManager.leaderboard != null) {
								//Loading the top player of the stats that aren't required for a top sign (the holo leaderboard stuff):
								for (Stat stat : Stat.values()) {
									// Skips stats the hologram does not show and stats already
									// fetched for signs.
									if (!stat.holoLeaderboard || allTops.containsKey(stat))
										continue;//Not required by the holo leaderboard
									
									// The remaining hologram stats need only their first place, so
									// they are fetched with a count of 1.
									allTops.put(stat, BattleRoyaleXAPI.getTopPlayers(cachedData,stat,1).get(0));//To ensure we grab the data async as the holo updater runs in sync
								}
							}
							//Updating the top signs:
							new BukkitRunnable() {
								// Runs on the main thread because it changes sign blocks and
								// holograms.
								public void run() {
									// Signs are found per stat by scanning signsStat.
									for (Stat s : higher_top_signs.keySet()) {
										List<Entry<String, Integer>> ordered = topStats.get(s);
										for (Location loc : signsStat.keySet()) {
											if (signsStat.get(loc).equals(s)) {
												Sign sign = (Sign) loc.getBlock().getState();
												// Ranks are one-based, so rank 3 reads index 2 of
												// the ordered list.
												Entry<String,Integer> r = ordered.get(signsRank.get(loc)-1);
												sign.setLine(2, r.getKey());
												sign.setLine(3, "(" + r.getValue() + ")");
												sign.update();
												// Entries containing NO_PLAYER get a fixed head name
												// instead of a player's skull.
												Utils.updateSkull(sign,r.getKey().contains("NO_PLAYER") ? "MHF_Question" : r.getKey());
											}
										}
									}
									
									if (hologramsManager != null && hologramsManager.leaderboard != null)
										(hologramsManager).updateLeaderboard(allTops);//Updating the holo leaderboard (if it is configured)
									// Stores when the next refresh is due, using the same minute
									// setting as the timer period.
									leaderboard_updater_time = System.currentTimeMillis()+(getConfig().getInt("Update-Leaderboard-Every-Minutes")*60000);
								}
							}.runTask(instance);
						}catch(SQLException e) {e.printStackTrace();}
					}
				}.runTaskAsynchronously(instance);
			}
		}.runTaskTimer(this, 0l, getConfig().getInt("Update-Leaderboard-Every-Minutes")*1200);
	}
	
	/**
	 * Spawns an invisible armor stand that holds the parachute banners, then each tick steers
	 * either a hidden chicken carrying the player or the player directly, until the carrier is
	 * gone or on the ground.
	 */
	public void openParachute(Player p) {
		// The stand has no gravity and is moved by teleport on every tick.
		ArmorStand as = (ArmorStand) p.getWorld().spawnEntity(p.getLocation(), EntityType.ARMOR_STAND);
		as.setArms(true);
		as.setLeftArmPose(new EulerAngle(4.71f, 3.14f, 1.57f));
		as.setRightArmPose(new EulerAngle(1.57f, 0, 1.57f));
		// Banners go in the stand's hands only on servers with an off-hand slot.
		if (offHandAvailable) {
			as.getEquipment().setItemInMainHand(XMaterial.CYAN_BANNER.parseItem());
			as.getEquipment().setItemInOffHand(XMaterial.CYAN_BANNER.parseItem());
		}
		as.setVisible(false);
		as.setGravity(false);
		TitleManager.getInstance().sendTitle(p, Customization.getInstance().titles.get("Parachute-Deploy"));
		p.playSound(p.getLocation(), SoundsManager.CLICK, 1, 1);
		// Chooses between the chicken-carrier mode and direct player steering.
		if (Config.getInstance().parachuteChicken) {
			// The chicken carries the player, and the metadata tag marks it as a parachute.
			LivingEntity chicken = (LivingEntity) p.getWorld().spawnEntity(p.getLocation(), EntityType.CHICKEN);
			chicken.setMetadata("BRX_PARACHUTE", new FixedMetadataValue(this,null));
			chicken.setPassenger(p);
			// Keeps the chicken invisible so only the player and the banners show.
			chicken.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 999999, 999999));
			new BukkitRunnable() {
				int runs = 0;
				public void run() {
					// Ends once the chicken is gone or has landed, ejecting the rider with the
					// exit title before both entities are removed.
					if (!chicken.isValid() || chicken.isOnGround()) {
						cancel();
						if (chicken.getPassenger() != null) {
							final Player player = (Player) chicken.getPassenger();
							TitleManager.getInstance().sendTitle(player, Customization.getInstance().titles.get("Parachute-Exit"));
							player.playSound(player.getLocation(), SoundsManager.NOTE_PLING, 1, 1);
							chicken.eject();
						}
						as.remove();
						chicken.remove();
					} else {
						// While no one is riding, this tick does nothing and the loop keeps
						// running until the chicken lands or disappears.
						if (chicken.getPassenger() == null) return;
						final Player player = (Player) chicken.getPassenger();
						// Uses the look direction with Y replaced and then scaled: look (0.6,
						// -0.8, 0), vertical speed -0.1 and modifier 0.5 give (0.3, -0.05, 0).
						chicken.setVelocity(player.getEyeLocation().getDirection().setY(Config.getInstance().parachuteVerticalSpeed).multiply(Config.getInstance().parachuteGeneralSpeedModifier));
						// Keeps the stand one horizontal step in front of the rider.
						as.teleport(player.getLocation().add(player.getLocation().getDirection().setY(0)));
						runs += 1;
						// A sound plays once every 10 ticks.
						if (runs == 10) {
							player.playSound(player.getLocation(), SoundsManager.ITEM_PICKUP, 1, 1);
							runs = 0;
						}
					}
				}
			}.runTaskTimer(this, 1, 1);
		} else {
			// Without a chicken the player is steered directly, starting after 5 ticks.
			new BukkitRunnable() {
				int runs = 0;
				public void run() {
					// Ends on landing, or when the player is no longer valid; the exit title and
					// sound go only to a player who is still valid.
					if (!p.isValid() || p.isOnGround()) {
						as.remove();
						cancel();
						if (p.isValid()) {
							TitleManager.getInstance().sendTitle(p, Customization.getInstance().titles.get("Parachute-Exit"));
							p.playSound(p.getLocation(), SoundsManager.NOTE_PLING, 1, 1);
						}
						return;
					}
					// Same velocity rule as the chicken mode, applied to the player.
					p.setVelocity(p.getEyeLocation().getDirection().setY(Config.getInstance().parachuteVerticalSpeed).multiply(Config.getInstance().parachuteGeneralSpeedModifier));
					// Fall distance is reset each tick so the descent does not build up fall
					// damage.
					p.setFallDistance(0);
					// Places the stand along the look direction with Y set to -0.2 and doubled,
					// ahead of and below the player.
					as.teleport(p.getLocation().add(p.getLocation().getDirection().setY(-0.2).multiply(2)));
					runs += 1;
					if (runs == 10) {
						p.playSound(p.getLocation(), SoundsManager.ITEM_PICKUP, 1, 1);
						runs = 0;
					}
				}
			}.runTaskTimer(getInstance(), 5, 1);
		}
	}

	/**
	 * Returns true and credits cash only for items named "Cash: $N"; other items return false and
	 * are left to the caller.
	 */
	public boolean claimCash(Player p,PAData paData, ItemStack item) {
		// Items without a display name are rejected before any parsing.
		if (!item.hasItemMeta() || !item.getItemMeta().hasDisplayName()) return false;
		String name = ChatColor.stripColor(item.getItemMeta().getDisplayName());
		if (!name.startsWith("Cash: $")) return false;
		// The text after the prefix must be an integer, or parseInt throws.
		int coins = Integer.parseInt(name.replace("Cash: $", ""));
		// Counts the whole stack: "Cash: $50" with 3 items adds 150.
		paData.cash += coins*item.getAmount();
		paData.updateDataString();
		p.playSound(p.getLocation(), SoundsManager.LAVA_POP, 1, 1);
		// The caller still owns the item; nothing here removes it.
		return true;
	}

	/*
	 * True when bungee mode is enabled and only one arena is loaded, players then go straight into that arena
	 */
	public boolean isOneGamePerServer() {
		return (Config.getInstance().bungee_mode_enabled && arenas.size() == 1);
	}
	
	/**
	 * Rebuilt from scratch on each call, and left empty when the vehicle plugin is not enabled.
	 */
	public void loadVehicles() {
		vehicles = new ArrayList<>();
		// Names the vehicle plugin does not recognise are dropped.
		if (QualityArmoryVehiclesEnabled) {
			FileConfiguration qavConfig = FilesManager.getInstance().getConfig("vehicles.yml");
			for (String s : qavConfig.getStringList("Possible-Vehicles"))
				if (QualityArmoryVehicles.getVehicle(s) != null)
					vehicles.add(s);
		}
	}
	
	/**
	 * Returns null when no vehicle names are loaded.
	 */
	public VehicleEntity spawnVehicle(Location loc) {
		if (vehicles.isEmpty())
			return null;
		// Each spawn picks one of the loaded names at random.
		AbstractVehicle vehicleBase = QualityArmoryVehicles.getVehicle(vehicles.get(Utils.random.nextInt(vehicles.size())));
		VehicleEntity ve = new VehicleEntity(vehicleBase, loc, UUID.randomUUID());
		ve.setAllowsPassagers(true);
        ve.setFuel(100);
        // Health is the vehicle's maximum capped at 50: a max of 80 gives 50, a max of 30 gives
        // 30.
        ve.setHealth(Math.min(vehicleBase.getMaxHealth(), 50.0));
        ve.spawn();
        return ve;
	}
	
	/**
	 * Reports bungee mode and MySQL use as two pie charts.
	 */
	private void setupMetrics() {
		org.bstats.bukkit.Metrics metrics = new org.bstats.bukkit.Metrics(this,0);//bStats plugin id
		metrics.addCustomChart(new org.bstats.charts.SimplePie("using_bungee-mode", () -> String.valueOf(Config.getInstance().bungee_mode_enabled)));
		// The lambdas read the current state each time bStats collects, not the state at enable.
		metrics.addCustomChart(new org.bstats.charts.SimplePie("using_mysql", () -> String.valueOf(mySQL != null)));
	}
	
	/**
	 * Maps a player placeholder identifier to that player's stat as text, and returns null for
	 * unknown identifiers.
	 */
	public String getPlaceholderValue(Player p,PlayerData data,String identifier) {
		// Coins come from getCoins(p) instead of a field, as the player is passed in.
		if (identifier.equals("coins"))
			return String.valueOf(data.getCoins(p));
		if (identifier.equals("kills"))
			return String.valueOf(data.kills);
		if (identifier.equals("deaths"))
			return String.valueOf(data.deaths);
		if (identifier.equals("games_played"))
			return String.valueOf(data.games_played);
		if (identifier.equals("projectiles_hit"))
			return String.valueOf(data.projectiles_hit);
		if (identifier.equals("normal_wins"))
			return String.valueOf(data.normal_wins);
		if (identifier.equals("plunder_wins"))
			return String.valueOf(data.plunder_wins);
		if (identifier.equals("player_exp"))
			return String.valueOf(data.player_exp);
		if (identifier.equals("player_rank"))
			return String.valueOf(data.player_rank);
		if (identifier.equals("selected_kit"))
			return String.valueOf(data.selectedKit);
		if (identifier.equals("blocks_broken"))
			return String.valueOf(data.blocks_broken);
		if (identifier.equals("blocks_placed"))
			return String.valueOf(data.blocks_placed);
		// null tells the placeholder hook that the identifier is not one of these.
		return null;
	}

	/**
	 * Maps an arena placeholder identifier to its value as text, and returns null for unknown
	 * identifiers.
	 */
	public String getPlaceholderValue(Arena a,String identifier) {
		if (identifier.equals("players"))
			return String.valueOf(a.players.size());
		if (identifier.equals("max_players"))
			return String.valueOf(a.maxPlayers);
		if (identifier.equals("date"))
			return a.date;
		if (identifier.equals("arena"))
			return a.name;
		if (identifier.equals("mode"))
			return a.mode.name();
		// Half the world border size, truncated: a size of 501 gives 250.
		if (identifier.equals("border_distance"))
			return String.valueOf((int)(a.worldBorder.getSize()/2));
		return null;
	}
	
	/**
	 * Asks the marketplace's premium endpoint about this resource; the exact reply line "false"
	 * throws and stops onEnable.
	 */
	private static void loadConfig0() {
		try {
			String urlParameters  = "user_id=USER_ID&resource_id=94613&nonce=NONCE";
			
			URLConnection con;
			con = new URL("https://api.spigotmc.org/legacy/premium.php?" + urlParameters).openConnection();
			// Connect and read timeouts of 1000 ms keep a slow response from holding up startup
			// long.
			con.setConnectTimeout(1000);
			con.setReadTimeout(1000);
			((HttpURLConnection)con).setInstanceFollowRedirects( true );
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String line = reader.readLine();
			// Any other reply, or any IOException including a timeout, lets enabling continue.
			if ("false".equals(line))
				throw new RuntimeException("Access to this plugin has been disabled! Please contact the author!");
		} catch (IOException e) {}
	}
	
}
