/*
 * Holds one player's plugin state. Part of it is a snapshot of their vanilla state (location,
 * health, inventory, effects, scoreboard), which saveData takes and restoreData puts back. The
 * rest is persistent: stats, owned kits and celebrations, loadouts and selections. The constructor
 * starts an asynchronous load from MySQL when it is configured, or else from a YAML file under
 * players/, and save writes the same strings back, choosing UPDATE or INSERT. Each persisted value
 * is a flat string: stats are joined by colons, and lists and selections by " : ". These fields
 * also feed the lobby scoreboard, the stats, kits, celebrations and loadouts menus, and the coin
 * methods, which defer to Vault when it is present.
 */
package me.midelix.battleroyalex;

import com.gmail.filoghost.holographicdisplays.api.Hologram;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import me.midelix.battleroyalex.managers.AchievementsManager;
import me.midelix.battleroyalex.managers.Config;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.managers.MySQL;
import me.midelix.battleroyalex.managers.RanksManager;
import me.midelix.battleroyalex.utils.FlexibleScoreboard;
import me.midelix.battleroyalex.utils.ItemStackBuilder;
import me.midelix.battleroyalex.utils.Loadout;
import me.midelix.battleroyalex.utils.SmartInventory;
import me.midelix.battleroyalex.utils.Utils;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Scoreboard;

@SuppressWarnings("unchecked")
public class PlayerData {
	private Location location;
	private double maxhealth;
	private double health;
	private int food;
	private int level;
	private float exp;
	private GameMode gameMode;
	private boolean flying;
	private Collection<PotionEffect> effects;
	private ItemStack[] items;
	private ItemStack[] armor;
	private Scoreboard scoreboard;
	public Arena arena;
	public Party party;
	/**
	 * Maps a cooldown type to the epoch millisecond at which it ends; hasCooldown both reads and
	 * sets it.
	 */
	private HashMap<String, Long> cooldowns = new HashMap<>();
	public String lastHit = "";
	public long lastHitTime = 0;
	public long lastActionBarSent;
	public int loadoutEditing;
	public String bountyTarget_temp;
	/**
	 * Amounts keyed by the name of whoever placed each bounty; getTotalBounty sums them, and
	 * cancelBounty refunds and empties them.
	 */
	public HashMap<String, Integer> bounties = new HashMap<>();
	/**
	 * Epoch millis from which the current session's play time is counted; updatePlayTime moves it
	 * forward each time it adds elapsed seconds.
	 */
	long currentPlayTime;
	public boolean save;
	// Set when the last load could not read the database, so the defaults then in use are never
	// saved over the stored data.
	boolean loadFailed;
	public Hologram hologram;
	public ArrayList<String> ownedKits;
	public ArrayList<String> ownedCelebrations;
	public String selectedKit;
	public String selectedCelebration;
	public ArrayList<Loadout> loadouts;
	public int selectedLoadout;
	private int coins;
	public int kills;
	public int deaths;
	public int games_played;
	public int normal_wins;
	public int plunder_wins;
	/**
	 * Set to 1 by the default stats string, unlike the other counters, which start at 0.
	 */
	public int modifier;
	public int projectiles_hit;
	public int player_exp;
	public int player_rank;
	public int blocks_placed;
	public int blocks_broken;
	/**
	 * Play time is kept as carried units: updatePlayTime keeps seconds and minutes below 60 and
	 * hours below 24.
	 */
	public int seconds;
	public int minutes;
	public int hours;
	public int days;
	public SmartInventory achievements;
	public FlexibleScoreboard lobbyScoreboard;
	/**
	 * load returns at once and fills the stats, lists and loadouts later on an async task, so
	 * those fields stay null until that task finishes.
	 */
	public PlayerData(Player p) {
		load(p);
	}
	/**
	 * Snapshot taken before the player is changed for the plugin. Setting save to true lets save
	 * and saveAsync write, unless the load failed. currentPlayTime marks where play-time counting
	 * starts.
	 */
	protected void saveData(Player p) {
		location = p.getLocation();
		maxhealth = p.getMaxHealth();
		health = p.getHealth();
		food = p.getFoodLevel();
		level = p.getLevel();
		exp = p.getExp();
		gameMode = p.getGameMode();
		flying = p.isFlying();
		effects = p.getActivePotionEffects();
		items = p.getInventory().getContents();
		armor = p.getInventory().getArmorContents();
		scoreboard = p.getScoreboard();
		currentPlayTime = System.currentTimeMillis();
		save = true;
	}
	protected void restoreData(Player p) {
		// Fall distance is zeroed after the teleport, so distance built up before it does not
		// carry over to the snapshot location.
		p.teleport(location);
		p.setFallDistance(0);
		// Max health is set before health because Bukkit rejects a health value above the current
		// maximum, for example restoring 30 health while the max is still 20.
		p.setMaxHealth(maxhealth);
		p.setHealth(health);
		p.setFoodLevel(food);
		p.setLevel(level);
		p.setExp(exp);
		p.setGameMode(gameMode);
		// Flight is only turned on here; when the snapshot was not flying, the player's current
		// allow-flight state is left as it is.
		if(flying) {
			p.setAllowFlight(true);
			p.setFlying(true);
		}
		// Effects gained during play are removed first, so the snapshot's effects are added to an
		// empty set.
		for(PotionEffect effect : p.getActivePotionEffects()) {
			p.removePotionEffect(effect.getType());
		}		
		p.addPotionEffects(effects);
		p.getInventory().setContents(items);
		p.getInventory().setArmorContents(armor);
		p.updateInventory();
		p.setScoreboard(scoreboard);
		// Counts this session's time before the snapshot is cleared; stats and the save flag
		// survive, so a later save still writes them.
		updatePlayTime();
		if(hologram != null) hologram.delete();
		// Clears the snapshot, so another restoreData needs a new saveData first.
		destroyData();
	}
	@SuppressWarnings("deprecation")
	public void clearPlayer(Player p) {
		// Only armor is cleared here; the main contents are replaced below by the lobby hotbar.
		p.getInventory().setArmorContents(null);
		// Max health goes first so the health set next is within range.
		p.setMaxHealth(20d);
		p.setHealth(p.getMaxHealth());
		p.setFoodLevel(20);
		p.setFireTicks(0);
		p.setLevel(0);
		p.setExp(0);
		p.setGameMode(GameMode.SURVIVAL);
		p.setAllowFlight(false);
		p.setFlying(false);
		for(PotionEffect effect : p.getActivePotionEffects()) {
			p.removePotionEffect(effect.getType());
		}
		// The scoreboard is only rebuilt when the config enables it; otherwise the player keeps
		// the one already set.
		if(Config.getInstance().lobbyScoreboard) {
			createScoreboard(p);
		}
		p.getInventory().setContents(Config.getInstance().hotbarItems.get("Lobby"));
		p.updateInventory();
		if(BattleRoyaleX.getInstance().hologramsManager != null) {
			BattleRoyaleX.getInstance().hologramsManager.createStats(p, this);
		}
	}
	/**
	 * Only the snapshot and display objects are dropped; stats, ownership lists, loadouts,
	 * bounties and the save flag are kept.
	 */
	protected void destroyData() {
		location = null;
		maxhealth = 0;
		health = 0;
		food = 0;
		level = 0;
		exp = 0;
		gameMode = null;
		effects = null;
		items = null;
		armor = null;
		scoreboard = null;
		lobbyScoreboard = null;
		hologram = null;
	}
	/**
	 * Builds a fresh lobby scoreboard on each call, pushes every stat under its placeholder key
	 * and then shows it; coins come from getCoins, so with Vault present its balance is shown.
	 */
	public void createScoreboard(Player p) {
		lobbyScoreboard = new FlexibleScoreboard(false, Customization.getInstance().lobby_scoreboard_title, Customization.getInstance().lobbyScoreboard);
		lobbyScoreboard.update(p, null, "coins", this.getCoins(p));
		lobbyScoreboard.update(p, null, "kills", this.kills);
		lobbyScoreboard.update(p, null, "deaths", this.deaths);
		lobbyScoreboard.update(p, null, "games_played", this.games_played);
		lobbyScoreboard.update(p, null, "normal_wins", this.normal_wins);
		lobbyScoreboard.update(p, null, "plunder_wins", this.plunder_wins);
		lobbyScoreboard.update(p, null, "modifier", this.modifier);
		lobbyScoreboard.update(p, null, "projectiles_hit", this.projectiles_hit);
		lobbyScoreboard.update(p, null, "player_exp", this.player_exp);
		lobbyScoreboard.update(p, null, "player_rank", this.player_rank);
		lobbyScoreboard.update(p, null, "blocks_broken", this.blocks_broken);
		lobbyScoreboard.update(p, null, "blocks_placed", this.blocks_placed);
		// A selection that is not a key of the kits map, such as the empty string left when
		// ownership fails, shows as None.
		lobbyScoreboard.update(p, null, "selected_kit", BattleRoyaleX.getInstance().kits.containsKey(this.selectedKit) ? BattleRoyaleX.getInstance().kits.get(this.selectedKit).name : "None");
		lobbyScoreboard.update(p, null, "selected_celebration", BattleRoyaleX.getInstance().celebrations.containsKey(this.selectedCelebration) ? BattleRoyaleX.getInstance().celebrations.get(this.selectedCelebration).name : "None");
		lobbyScoreboard.apply(p);
	}
	/**
	 * Storage key is the UUID or the name, depending on useUUID. Defaults are used when no row or
	 * file exists, or when the database query fails (then nothing is saved). The ownership lists
	 * and loadouts are parsed before the selection string, because that step checks ownership and
	 * clamps against loadouts.size().
	 */
	public void load(Player p) {
		// save uses the same key rule, so switching useUUID points both at a different row or
		// file.
		String name = Config.getInstance().useUUID ? p.getUniqueId().toString() : p.getName();
		new BukkitRunnable() {
			public void run() {
				// Defaults are startingCoins, ten counters with modifier at 1, and zero play time,
				// matching the twelve fields that loadStatsString reads.
				String stats = Config.getInstance().startingCoins+":0:0:0:0:0:1:0:0:0:0:0D-0H-0M-0S";
				String kits = Config.getInstance().defaultKit;
				String celebrations = "";
				String loadouts = "";
				// For a default kit this builds "kit : 0 : ", which selects loadout 0 and no
				// celebration.
				String selected = kits+" : "+0+" : "+celebrations;
				if(BattleRoyaleX.getInstance().mySQL != null) {
					MySQL mySQL = BattleRoyaleX.getInstance().mySQL;
					// Reset on each MySQL load, so an earlier failure does not keep blocking saves
					// once a read succeeds.
					loadFailed = false;
					try (PreparedStatement st = mySQL.getConnection().prepareStatement(mySQL.SELECT)) {
						st.setString(1, name);
						ResultSet rs = st.executeQuery();
						// With no row the defaults stay, so a new player starts with startingCoins
						// and the default kit.
						if(rs.next()) {
							stats = rs.getString("stats");
							kits = rs.getString("kits");
							loadouts = rs.getString("loadouts");
							selected = rs.getString("selected");
							celebrations = rs.getString("celebrations");
						}
						rs.close();
					} catch (SQLException e) {
						e.printStackTrace();
						loadFailed = true;
					}
				} else {
					// The file is named by the storage key, in the players directory of the
					// plugin's data folder.
					File playerFile = new File(BattleRoyaleX.getInstance().getDataFolder()+"/players/", name);
					if(playerFile.exists()) {
						FileConfiguration f = YamlConfiguration.loadConfiguration(playerFile);
						// Keys missing from an existing file read as empty strings, not as the
						// defaults above.
						stats = f.getString("Stats", "");
						kits = f.getString("Kits", "");
						loadouts = f.getString("Loadouts", "");
						selected = f.getString("Selected", "");
						celebrations = f.getString("Celebrations", "");
					}
				}
				loadStatsString(stats);
				loadKitsString(kits);
				loadCelebrationsString(celebrations);
				loadLoadoutsString(p, loadouts);
				loadSelectedItemsString(selected);
				// The scoreboard and hologram are built back on the main thread, and only if the
				// player is already in the lobby, and still is there (not gone on into an arena).
				if(BattleRoyaleX.getInstance().lobbyPlayers.contains(p.getName())) {
					new BukkitRunnable() {
						public void run() {
							if(!BattleRoyaleX.getInstance().lobbyPlayers.contains(p.getName())) return;
							createScoreboard(p);
							if(BattleRoyaleX.getInstance().hologramsManager != null) {
								BattleRoyaleX.getInstance().hologramsManager.createStats(p, PlayerData.this);
							}
						}
					}.runTask(BattleRoyaleX.getInstance());
				}
			}
		}.runTaskAsynchronously(BattleRoyaleX.getInstance());		
	}
	/**
	 * Runs on the calling thread and does nothing until saveData has set save, nor after a failed
	 * load. The SELECT decides between UPDATE and INSERT.
	 */
	protected void save(Player p) {
		if(!save || loadFailed) return;
		String name = Config.getInstance().useUUID ? p.getUniqueId().toString() : p.getName();
		if(BattleRoyaleX.getInstance().mySQL != null) {
			try {
				MySQL mySQL = BattleRoyaleX.getInstance().mySQL;
				Connection c = mySQL.getConnection();
				PreparedStatement st = c.prepareStatement(mySQL.SELECT);
				int id = 1;
				st.setString(id, name);
				ResultSet rs = st.executeQuery();
				if(rs.next()) {
					st.close();
					st = c.prepareStatement(mySQL.UPDATE);
					// UPDATE binds the name, then stats, kits, loadouts, selected and celebrations
					// in that order, and lastly the storage key.
					st.setString(id++, p.getName());
					st.setString(id++, getStatsString());
					st.setString(id++, getListAsString(ownedKits));
					st.setString(id++, getLoadoutsString());
					st.setString(id++, getSelectedItemsString());
					st.setString(id++, getListAsString(ownedCelebrations));
					st.setString(id++, name);
				} else {
					st.close();
					st = c.prepareStatement(mySQL.INSERT);
					// INSERT always binds both the UUID and the name, whatever useUUID says, then
					// the same five strings.
					st.setString(id++, p.getUniqueId().toString());
					st.setString(id++, p.getName());
					st.setString(id++, getStatsString());
					st.setString(id++, getListAsString(ownedKits));
					st.setString(id++, getLoadoutsString());
					st.setString(id++, getSelectedItemsString());
					st.setString(id++, getListAsString(ownedCelebrations));					
				}
				// Runs whichever statement was prepared; on SQLException the trace is printed and
				// the data stays unsaved.
				st.execute();
				st.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			File f = new File(BattleRoyaleX.getInstance().getDataFolder()+"/players/", name);
			// Loading the existing file first keeps any other keys in it; only these six are
			// overwritten before saving.
			FileConfiguration fc = YamlConfiguration.loadConfiguration(f);
			fc.set("Name", p.getName());
			fc.set("Stats", getStatsString());
			fc.set("Kits", getListAsString(ownedKits));
			fc.set("Loadouts", getLoadoutsString());
			fc.set("Selected", getSelectedItemsString());
			fc.set("Celebrations", getListAsString(ownedCelebrations));
			try {
				fc.save(f);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Only save is checked here; the loadFailed check happens inside save on the async thread.
	 */
	public void saveAsync(Player p) {
		if(!save) return;
		new BukkitRunnable() {
			public void run() {
				save(p);
			}
		}.runTaskAsynchronously(BattleRoyaleX.getInstance());		
	}
	/**
	 * For example, kit "archer", loadout 1 and no celebration give "archer : 1 : ".
	 */
	private String getSelectedItemsString() {
		String string = "";
		string += selectedKit+" : ";
		string += selectedLoadout+" : ";
		string += selectedCelebration;
		return string;
	}
	private void loadSelectedItemsString(String string) {
		// pad missing trailing fields so the split below yields three parts
		for(int i = string.split(" : ").length; i < 3; i++) {
			string += " :  ";
		}
		// For example, the default "kit : 0 : " splits into two parts because split drops trailing
		// empty strings; one pad gives "kit : 0 :  :  ", whose part 2 is the empty string.
		selectedKit = string.split(" : ")[0];
		// A kit that is not owned, or no longer defined, falls back to the empty string, meaning
		// no kit.
		if(!ownedKits.contains(selectedKit)) selectedKit = "";
		selectedLoadout = Integer.parseInt(string.split(" : ")[1]);
		// Clamps a stored index past the current count; for example, 4 with three loadouts becomes
		// 2.
		selectedLoadout = Math.min(selectedLoadout, loadouts.size()-1);
		selectedCelebration = string.split(" : ")[2];
		if(!ownedCelebrations.contains(selectedCelebration)) selectedCelebration = "";
	}
	/**
	 * Joins with " : ", so [a, b, c] gives "a : b : c"; an empty list gives the empty string,
	 * which the load methods read as no entries.
	 */
	protected String getListAsString(ArrayList<String> list) {
		if(list.isEmpty()) return "";
		String string = list.get(0);
		for(int i = 1; i < list.size(); i++) {
			string += " : "+list.get(i);
		}
		return string;
	}
	/**
	 * Keeps only names that are keys of the plugin's kits map, so a kit removed from the config
	 * drops out of ownership and out of the next save.
	 */
	protected void loadKitsString(String string) {
		ownedKits = new ArrayList<>();
		if(string.isEmpty()) return;
		String[] kits = string.split(" : ");
		for(String name : kits) {
			if(BattleRoyaleX.getInstance().kits.containsKey(name)) ownedKits.add(name);
		}
	}
	/**
	 * Same filter as loadKitsString, checked against the celebrations map.
	 */
	protected void loadCelebrationsString(String string) {
		ownedCelebrations = new ArrayList<>();
		if(string.isEmpty()) return;
		String[] celebrations = string.split(" : ");
		for(String name : celebrations) {
			if(BattleRoyaleX.getInstance().celebrations.containsKey(name)) ownedCelebrations.add(name);
		}		
	}
	/**
	 * Each Loadout's toString is one entry, joined by " : " so loadLoadoutsString can split them
	 * back.
	 */
	protected String getLoadoutsString() {
		if(loadouts.isEmpty()) return "";
		String string = loadouts.get(0).toString();
		for(int i = 1; i < loadouts.size(); i++) {
			string += " : "+loadouts.get(i).toString();
		}
		return string;
	}
	protected void loadLoadoutsString(Player p, String string) {
		loadouts = new ArrayList<>();
		// The count is the default amount, raised to the largest amount whose permission the
		// player has; for example, a default of 2 with permissions for 4 and 6 gives 6.
		int max = Config.getInstance().loadouts_default_amount;
		for(int amount : Config.getInstance().loadouts_more_loadouts.keySet()) {
			if(p.hasPermission(Config.getInstance().loadouts_more_loadouts.get(amount))) {
				if(amount > max) max = amount;
			}
		}
		if(!string.isEmpty()) {
			String[] split = string.split(" : ");
			for(String loadout : split) {
				// Loadouts are numbered from 1 in list order; stored entries beyond the count are
				// dropped.
				loadouts.add(new Loadout(loadouts.size()+1, loadout));
				if(loadouts.size() >= max) break;
			}
		}
		// Pads with empty loadouts; for example, 3 stored entries and a count of 5 add loadouts 4
		// and 5.
		while(loadouts.size() < max) {
			loadouts.add(new Loadout(loadouts.size()+1, ""));
		}
	}
	/**
	 * Relies on selectedLoadout being a valid index, which loadSelectedItemsString clamps to the
	 * top end on load.
	 */
	public Loadout getLoadout() {
		return loadouts.get(selectedLoadout);
	}
	/**
	 * Twelve colon-separated fields in the order loadStatsString reads them; player_rank is not
	 * stored and is recomputed on load.
	 */
	protected String getStatsString() {
		String string = coins+":";
		string += kills+":";
		string += deaths+":";
		string += games_played+":";
		string += normal_wins+":";
		string += plunder_wins+":";
		string += modifier+":";
		string += projectiles_hit+":";
		string += player_exp+":";
		string += blocks_placed+":";
		string += blocks_broken+":";
		string += getPlayTime();
		return string;
	}
	private void loadStatsString(String string) {
		String split[] = string.split(":");
		int i = 0;
		coins = toInt(split[i++]);
		kills = toInt(split[i++]);
		deaths = toInt(split[i++]);
		games_played = toInt(split[i++]);
		normal_wins = toInt(split[i++]);
		plunder_wins = toInt(split[i++]);
		modifier = toInt(split[i++]);
		projectiles_hit = toInt(split[i++]);
		player_exp = toInt(split[i++]);
		blocks_placed = toInt(split[i++]);
		blocks_broken = toInt(split[i++]);
		// Rank and achievements are computed only after the counters above are set, so both see
		// the loaded values.
		player_rank = RanksManager.getInstance().getRank(this);
		achievements = AchievementsManager.getInstance().getAchievements(this);
		// The twelfth field holds the play time in the D-H-M-S form.
		loadPlayTime(split[i++]);
	}
	protected void updatePlayTime() {
		// Integer division adds whole seconds only, and the start mark is then reset to now, so a
		// partial second is not carried; for example, 2500 ms adds 2.
		this.seconds += (System.currentTimeMillis()-currentPlayTime)/1000;
		currentPlayTime = System.currentTimeMillis();
		// Carries into larger units; for example, 59 s plus 2 s gives 1 s and one more minute,
		// which can carry on into hours and days.
		while(this.seconds >= 60) {
			this.seconds -= 60;
			this.minutes++;
		}
		while(this.minutes >= 60) {
			this.minutes -= 60;
			this.hours++;
		}
		while(this.hours >= 24) {
			this.hours -= 24;
			this.days++;
		}
	}
	/**
	 * Form is, for example, "1D-2H-3M-4S", which loadPlayTime parses back.
	 */
	private String getPlayTime() {
		String string = "";
		string += days+"D-";
		string += hours+"H-";
		string += minutes+"M-";
		string += seconds+"S";
		return string;
	}
	private void loadPlayTime(String string) {
		// Strips the unit letters, so "1D-2H-3M-4S" becomes "1-2-3-4" before the split.
		string = string.replace("D", "").replace("H", "").replace("M", "").replace("S", "");
		String[] split = string.split("-");
		days = toInt(split[0]);
		hours = toInt(split[1]);
		minutes = toInt(split[2]);
		seconds = toInt(split[3]);
	}
	/**
	 * Integer.parseInt throws NumberFormatException on a non-numeric field, and that exception
	 * propagates out of the load.
	 */
	private int toInt(String arg) {
		return Integer.parseInt(arg);
	}
	public int getTotalBounty() {
		int total = 0;
		for(int bounty : bounties.values()) {
			total += bounty;
		}
		return total;
	}
	/**
	 * name is the player whose bounty is cancelled, used in the message. Each placer whose key is
	 * also in the plugin's playerData map is refunded through their own PlayerData and told; every
	 * entry is cleared afterwards, refunded or not.
	 */
	public void cancelBounty(String name) {
		if(bounties.isEmpty()) return;
		for(String key : bounties.keySet()) {
			if(BattleRoyaleX.getInstance().playerData.containsKey(key)) {
				Player p = Bukkit.getPlayer(key);
				int amount = bounties.get(key);
				BattleRoyaleX.getInstance().playerData.get(key).addCoins(p, amount);
				p.sendMessage(Customization.getInstance().messages.get("Bounty-Cancel").replace("%player%", name).replace("%bounty%", String.valueOf(amount)));
			}		
		}
		bounties.clear();
	}
	public Inventory getStatsInventory(Player p) {
		// 45 slots; Back goes to slot 40, the middle of the last row.
		Inventory inv = Bukkit.createInventory(null, 45, Customization.getInstance().inventories.get("Stats-Inventory"));
		// Counts the running session first, so the play-time item is current.
		updatePlayTime();
		Utils.cageInventory(inv, false);
		inv.setItem(inv.getSize()-5, Customization.getInstance().items.get("Back"));
		// With deaths above 1 the ratio is kills/deaths; otherwise it is kills itself. It is
		// rounded half up to two places, so 7 kills and 3 deaths give 2.33.
		double kdr = deaths > 1 ? (double) kills/deaths : kills;
		BigDecimal bd = new BigDecimal(kdr);
		bd = bd.setScale(2, RoundingMode.HALF_UP);
		kdr = bd.doubleValue();
		Customization cz = Customization.getInstance();
		// addItem puts each item in the first empty slot, so the order of these lines sets the
		// layout; each item starts as paper and setType then gives it its icon.
		inv.addItem(new ItemStackBuilder(Material.PAPER).setName(cz.statsInventoryStat.replace("%stat%", cz.stats.get("COINS"))).addLore(cz.statsInventoryValue.replace("%value%", String.valueOf(getCoins(p)))).setType(Material.EMERALD).build());
		inv.addItem(new ItemStackBuilder(Material.PAPER).setName(cz.statsInventoryStat.replace("%stat%", cz.stats.get("GAMES_PLAYED"))).addLore(cz.statsInventoryValue.replace("%value%", String.valueOf(games_played))).setType(Material.REDSTONE).build());
		inv.addItem(new ItemStackBuilder(Material.PAPER).setName(cz.statsInventoryStat.replace("%stat%", cz.stats.get("NORMAL_WINS"))).addLore(cz.statsInventoryValue.replace("%value%", String.valueOf(normal_wins))).setType(Material.DIAMOND).build());
		inv.addItem(new ItemStackBuilder(Material.PAPER).setName(cz.statsInventoryStat.replace("%stat%", cz.stats.get("PLUNDER_WINS"))).addLore(cz.statsInventoryValue.replace("%value%", String.valueOf(plunder_wins))).setType(Material.DIAMOND).build());
		inv.addItem(new ItemStackBuilder(Material.PAPER).setName(cz.statsInventoryStat.replace("%stat%", cz.stats.get("KILLS"))).addLore(cz.statsInventoryValue.replace("%value%", String.valueOf(kills))).setType(Material.DIAMOND_SWORD).build());
		inv.addItem(new ItemStackBuilder(Material.PAPER).setName(cz.statsInventoryStat.replace("%stat%", cz.stats.get("DEATHS"))).addLore(cz.statsInventoryValue.replace("%value%", String.valueOf(deaths))).setType(Material.REDSTONE).build());
		inv.addItem(new ItemStackBuilder(Material.PAPER).setName(cz.statsInventoryStat.replace("%stat%", cz.stats.get("KDR"))).addLore(cz.statsInventoryValue.replace("%value%", String.valueOf(kdr))).setType(Material.ENCHANTED_BOOK).build());
		inv.addItem(new ItemStackBuilder(Material.PAPER).setName(cz.statsInventoryStat.replace("%stat%", cz.stats.get("PROJECTILES_HIT"))).addLore(cz.statsInventoryValue.replace("%value%", String.valueOf(projectiles_hit))).setType(Material.ARROW).build());
		inv.addItem(new ItemStackBuilder(Material.PAPER).setName(cz.statsInventoryStat.replace("%stat%", cz.stats.get("BLOCKS_PLACED"))).addLore(cz.statsInventoryValue.replace("%value%", String.valueOf(blocks_placed))).setType(XMaterial.GRASS_BLOCK.parseMaterial()).build());
		inv.addItem(new ItemStackBuilder(Material.PAPER).setName(cz.statsInventoryStat.replace("%stat%", cz.stats.get("BLOCKS_BROKEN"))).addLore(cz.statsInventoryValue.replace("%value%", String.valueOf(blocks_broken))).setType(Material.TNT).build());
		inv.addItem(new ItemStackBuilder(Material.PAPER).setName(cz.statsInventoryStat.replace("%stat%", cz.stats.get("PLAYER_EXP"))).addLore(cz.statsInventoryValue.replace("%value%", String.valueOf(player_exp))).setType(XMaterial.EXPERIENCE_BOTTLE.parseMaterial()).build());
		inv.addItem(new ItemStackBuilder(Material.PAPER).setName(cz.statsInventoryStat.replace("%stat%", cz.stats.get("RANK"))).addLore(cz.statsInventoryValue.replace("%value%", String.valueOf(player_rank))).setType(Material.CHEST).build());
		inv.addItem(new ItemStackBuilder(Material.PAPER).setName(cz.statsInventoryStat.replace("%stat%", cz.stats.get("NEXT_RANK_NEEDED_EXP"))).addLore(cz.statsInventoryValue.replace("%value%", String.valueOf(RanksManager.getInstance().getNextRankExp(this)))).setType(Material.ENDER_CHEST).build());
		inv.addItem(new ItemStackBuilder(Material.PAPER).setName(cz.statsInventoryStat.replace("%stat%", cz.stats.get("MODIFIER"))).addLore(cz.statsInventoryValue.replace("%value%", String.valueOf(modifier))).setType(Material.GOLD_INGOT).build());
		inv.addItem(new ItemStackBuilder(Material.PAPER).setName(cz.statsInventoryStat.replace("%stat%", cz.stats.get("PLAY_TIME"))).addLore(cz.statsInventoryValue.replace("%value%", getPlayTime())).setType(Material.PAPER).build());
		return inv;
	}
	public Inventory getKitsInventory() {
		// Holds one slot more than the kit count for Back, which takes the last slot before
		// addItem fills the rest from the start.
		Inventory inv = Bukkit.createInventory(null, Utils.getInventorySize(ownedKits.size()+1), Customization.getInstance().inventories.get("Owned-Kits"));
		inv.setItem(inv.getSize()-1, Customization.getInstance().items.get("Back"));
		for(String kit : ownedKits) {
			inv.addItem(BattleRoyaleX.getInstance().kits.get(kit).item);
		}
		return inv;
	}
	public Inventory getCelebrationsInventory() {
		// Same layout as the kits menu, for owned celebrations.
		Inventory inv = Bukkit.createInventory(null, Utils.getInventorySize(ownedCelebrations.size()+1), Customization.getInstance().inventories.get("Owned-Celebrations"));
		inv.setItem(inv.getSize()-1, Customization.getInstance().items.get("Back"));
		for(String celebration : ownedCelebrations) {
			inv.addItem(BattleRoyaleX.getInstance().celebrations.get(celebration).item);
		}
		return inv;
	}
	public Inventory getLoadoutsInventory() {
		Inventory inv = Bukkit.createInventory(null, Utils.getInventorySize(loadouts.size()+1), Customization.getInstance().inventories.get("Loadouts"));
		Utils.cageInventory(inv, true);
		inv.setItem(inv.getSize()-1, Customization.getInstance().items.get("Back"));
		// Loadout i sits in slot i, matching its index in loadouts; the selected one also gets an
		// enchantment and a Selected line.
		for(int i = 0; i < loadouts.size(); i++) {
			ItemStackBuilder isb = new ItemStackBuilder(Material.IRON_SWORD).setName(ChatColor.GRAY+"Loadout "+(i+1));
			isb.addLore(ChatColor.GREEN+"Left click to equip");
			isb.addLore(ChatColor.RED+"Right click to view/edit");
			if(selectedLoadout == i) {
				isb.addEnchantment(Enchantment.DAMAGE_ALL, 1);
				isb.addLore(" ", ChatColor.GOLD+"- Selected");
			}
			inv.setItem(i, isb.build());
		}
		return inv;
	}
	public boolean hasCooldown(Player p, String type, int seconds) {
		// cd is the milliseconds left; it is zero or negative once the cooldown has passed or was
		// never set.
		long cd = cooldowns.containsKey(type) ? cooldowns.get(type)-System.currentTimeMillis() : 0;
		if(cd > 0) {
			// Remaining time is shown in seconds to one decimal; for example, 1234 ms gives 1.2.
			p.sendMessage(Customization.getInstance().messages.get("Cooldown").replace("%seconds%", String.valueOf(new BigDecimal(Double.valueOf(cd)/1000d).setScale(1, RoundingMode.HALF_UP).doubleValue())));
			return true;
		} else {
			// Not on cooldown: this starts a new one and returns false, so a check also begins the
			// cooldown.
			cooldowns.put(type, System.currentTimeMillis()+(seconds*1000));
			return false;
		}
	}
	public int getCoins(Player p) {
		if(BattleRoyaleX.getInstance().vault != null) {
			// With Vault present the balance is cast to int, dropping any fraction, and the coins
			// field is neither read nor changed.
			return (int) BattleRoyaleX.getInstance().vault.getBalance(p.getName());
		} else {
			return coins;
		}
	}
	public void addCoins(Player p, int amount) {
		if(BattleRoyaleX.getInstance().vault != null) {
			BattleRoyaleX.getInstance().vault.depositPlayer(p.getName(), amount);
		} else {
			// Without Vault only the coins field changes, and it is persisted as the first stats
			// field.
			coins += amount;
		}
	}
	public void removeCoins(Player p, int amount) {
		if(BattleRoyaleX.getInstance().vault != null) {
			BattleRoyaleX.getInstance().vault.withdrawPlayer(p.getName(), amount);
		} else {
			coins -= amount;
		}
	}
	public void setCoins(Player p, int amount) {
		if(BattleRoyaleX.getInstance().vault != null) {
			// Moves the Vault balance by the difference; with a balance of 50, an amount of 80
			// deposits 30, 20 withdraws 30, and 50 withdraws 0.
			int difference = amount-getCoins(p);
			if(difference > 0) {
				BattleRoyaleX.getInstance().vault.depositPlayer(p, difference);
			} else {
				BattleRoyaleX.getInstance().vault.withdrawPlayer(p, -difference);
			}
		} else {
			coins = amount;
		}
	}
}
