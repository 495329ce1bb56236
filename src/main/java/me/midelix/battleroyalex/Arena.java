/*
 * Runs one battle-royale arena from configuration to reset. The constructor loads settings.yml,
 * locations.dat and an optional maps.dat from the arena's folder, precomputes border-shrink and
 * supply-drop events keyed by seconds remaining, and builds the team list and scoreboard. A match
 * then moves through join, countDown, start, startMainTimer, finish and stop. The state field
 * decides which branches join, leave and kill take, and the single task field holds whichever
 * repeating timer is current. Match data lives in the players, aliveTeams and spectators
 * collections, per-player and per-team values sit in the inner PAData and CustomTeam classes, and
 * cursor collections are pushed to the map renderers handed out at start.
 */
package me.midelix.battleroyalex;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.midelix.battleroyalex.custommaps.ArenaMapRenderer;
import me.midelix.battleroyalex.custommaps.CustomMapsManager;
import me.midelix.battleroyalex.custommaps.utils.Pixel;
import me.midelix.battleroyalex.events.BRArenaStartEvent;
import me.midelix.battleroyalex.events.BRArenaStopEvent;
import me.midelix.battleroyalex.events.BRPlayerDeathEvent;
import me.midelix.battleroyalex.events.BRPlayerJoinArenaEvent;
import me.midelix.battleroyalex.events.BRPlayerLeaveArenaEvent;
import me.midelix.battleroyalex.managers.AchievementsManager;
import me.midelix.battleroyalex.managers.CelebrationsManager;
import me.midelix.battleroyalex.managers.Config;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.managers.RanksManager;
import me.midelix.battleroyalex.managers.SoundsManager;
import me.midelix.battleroyalex.managers.TitleManager;
import me.midelix.battleroyalex.managers.VotesManager;
import me.midelix.battleroyalex.scenarios.Scenario;
import me.midelix.battleroyalex.scenarios.ScenarioManager;
import me.midelix.battleroyalex.shop.Kit;
import me.midelix.battleroyalex.utils.Bus;
import me.midelix.battleroyalex.utils.Enums;
import me.midelix.battleroyalex.utils.FlexibleScoreboard;
import me.midelix.battleroyalex.utils.ItemStackBuilder;
import me.midelix.battleroyalex.utils.RealisticItems;
import me.midelix.battleroyalex.utils.SmartInventory;
import me.midelix.battleroyalex.utils.Utils;
import com.cryptomorin.xseries.XMaterial;
import me.zombie_striker.qav.VehicleEntity;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.block.data.Directional;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.map.MapCursor;
import org.bukkit.map.MapCursorCollection;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;
import org.golde.bukkit.corpsereborn.CorpseAPI.CorpseAPI;

/**
 * One instance per loaded arena, kept in the plugin's arenas map under its lowercased name; most
 * fields are public and are read and changed outside this class as well as by the lifecycle
 * methods here.
 */
public class Arena {


    // - - - - VARIABLES - - - - //

    public String worldName;
    /**
     * Block coordinates of the map centre from Map-Center, defaulting to 0; the world border and
     * every map-cursor conversion measure offsets from this point.
     */
    public int mapCenterX;
    public int mapCenterZ;

    public String name;
    public boolean enabled;
    /**
     * WAITING or DISABLED after loading and after stop, STARTING during the lobby countdown,
     * INGAME after start, and ENDING from finish until stop resets it.
     */
    public Enums.ArenaState state;
    public Enums.ArenaMode mode;
    public int minTeams;
    public int maxTeams;
    public int teamSize;
    /**
     * Derived in the constructor as team count times team size, e.g. 2 teams of 3 gives 6; join
     * starts the countdown once the player count reaches minPlayers.
     */
    public int minPlayers;
    public int maxPlayers;
    public int lobbyCountdown;
    /**
     * When at least this many players are waiting, the running countdown jumps down to
     * countdownShortenTo if it is still above it.
     */
    public int minPlayersForCountdownShorten;
    public int countdownShortenTo;
    /**
     * Given to each player at start; parsed from config lines of the form name : seconds : level.
     */
    List<PotionEffect> potionEffects;
    public int worldBorderInitialSize;
    public int worldBorderFinalSize;
    /**
     * Border size removed per shrink: the initial-to-final difference split evenly, with integer
     * division, over the configured number of shrinks.
     */
    public int eachBorderShrinkageAmount;
    public int eachBorderShrinkageDuration;
    /**
     * Keys are seconds remaining on the main timer, not seconds elapsed; values are the exact
     * strings Border close or Safezone Dispatch, which startMainTimer compares by text.
     */
    HashMap<Integer, String> shrinkageEvent;
    /**
     * Same key scheme as shrinkageEvent, holding Supply Drop and Supply Drop Dispatch entries;
     * these are ignored whenever the arena has no supply-drop locations.
     */
    HashMap<Integer, String> supplyDropsEvent;

    public int gameLengthInSeconds;
    public Location lobby;
    public Location spectatorsLocation;
    /**
     * Route id to a two-slot array of start and finish; either slot is null when the file lacks
     * it, which join treats as routes not ready.
     */
    public HashMap<Integer, Location[]> routes;
    public ArrayList<Location> vehicleSpawnpoints;
    public ArrayList<Location> extractionPoints;
    /**
     * The world's own border object, so it is shared with anything else in that world; stop resets
     * it to the initial size.
     */
    WorldBorder worldBorder;
    public Inventory editor;

    public int id;
    /**
     * Page and slot of this arena's icon in the plugin's arena selector, used by updateItem.
     */
    public int slot;
    public VotesManager votesManager;
    /**
     * Chosen by vote in start and unregistered in stop; null when the vote matched no scenario.
     */
    Scenario scenario;
    public FlexibleScoreboard scoreboard;

    /**
     * Grey dd/MM/yyyy text shown on the scoreboard, refreshed on each stop.
     */
    public String date;
    /**
     * Single handle for the repeating timer of the current phase: lobby countdown, main game timer
     * or ending timer. cancelTask stops it, and join starts a countdown only while it is null.
     */
    public BukkitTask task;


    // - - - - DATA - - - - //

    public HashMap<Location, Integer> signs;
    /**
     * Living participants keyed by player name; kill and leave move names out of this map, and a
     * name here is not also in spectators.
     */
    public HashMap<String, PAData> players;
    /**
     * Player name to kill count, read by getTopKillers and cleared on stop.
     */
    public HashMap<String, Integer> killers;
    /**
     * Before start this holds every team slot; start drops empty ones, and kill and leave drop
     * teams that become empty, so during a game its size is the number of teams still in play.
     */
    public List<CustomTeam> aliveTeams;
    public ArrayList<String> spectators;
    public SmartInventory teamSelector;
    public ArrayList<Location> supplyDrops;
    /**
     * Null unless maps.dat exists; start hands out map items only when it is set.
     */
    public List<Pixel> mapPixels;
    /**
     * Renderers of the map items handed out this game; timer events push border and supply-drop
     * cursors to them, and stop clears the list.
     */
    public List<ArenaMapRenderer> activeRenderers;
    public List<Location> customBlips;
    /**
     * Chests whose inventories rollback empties.
     */
    public ArrayList<Location> openedChests = new ArrayList<>();
    public ArrayList<Location> extractionChests = new ArrayList<>();
    /**
     * Original state of each block the arena changed, stored only on the first change so rollback
     * restores the pre-game block.
     */
    public HashMap<Location, BlockState> modifiedBlocks = new HashMap<>();
    public HashMap<Location, Inventory> deathChests = new HashMap<>();
    public ArrayList<VehicleEntity> spawnedVehicles = new ArrayList<>();
    /**
     * Index into supplyDrops picked at the dispatch event and reused when the drop itself spawns.
     */
    public int selectedSupplyDrop;
    /**
     * Scratch location of the block behind the sign currently processed by updateItem.
     */
    Location behindSign;


    // - - - - SETUP - - - - //

    @SuppressWarnings("deprecation")
    public Arena(String arenaName) {
        // The arena registers itself before anything is read and removes that entry again on any
        // exception, so a half-loaded arena does not stay in the map. An early return when the
        // world can't be loaded also skips the editor creation after this block.
        try {
            BattleRoyaleX.getInstance().arenas.put(arenaName.toLowerCase(), this);
            File arenaSettingsFile = new File(BattleRoyaleX.getInstance().getDataFolder() + "/arenas/" + arenaName, "settings.yml");
            FileConfiguration arenaSettingsConfig = YamlConfiguration.loadConfiguration(arenaSettingsFile);
            try (InputStreamReader defaults = new InputStreamReader(BattleRoyaleX.getInstance().getResource("arena-settings.yml"))) {
                arenaSettingsConfig.setDefaults(YamlConfiguration.loadConfiguration(defaults));
            }
            // copyDefaults with the save call writes every missing default key into the arena's
            // own settings.yml.
            arenaSettingsConfig.options().copyDefaults(true);
            arenaSettingsConfig.save(arenaSettingsFile);
            this.name = arenaName;
            this.mode = Enums.ArenaMode.getByName(arenaSettingsConfig.getString("type"));
            // An unknown or missing type falls back to Normal.
            if (this.mode == null) this.mode = Enums.ArenaMode.Normal;
            this.worldName = arenaSettingsConfig.getString("world");
            this.enabled = arenaSettingsConfig.getBoolean("enabled");
            // Clamped to at least two teams and one player per team, so zero or negative settings
            // still give a playable arena.
            this.minTeams = Math.max(arenaSettingsConfig.getInt("min-teams"), 2);
            this.maxTeams = Math.max(arenaSettingsConfig.getInt("max-teams"), 2);
            this.teamSize = Math.max(arenaSettingsConfig.getInt("team-size"), 1);
            this.minPlayers = this.minTeams * this.teamSize;
            this.maxPlayers = this.maxTeams * this.teamSize;
            this.lobbyCountdown = arenaSettingsConfig.getInt("lobby-countdown");
            this.minPlayersForCountdownShorten = arenaSettingsConfig.getInt("lobby-countdown-shortening.min-players");
            this.countdownShortenTo = arenaSettingsConfig.getInt("lobby-countdown-shortening.shorten-to");
            this.potionEffects = new ArrayList<>();
            this.worldBorderInitialSize = arenaSettingsConfig.getInt("world-border.initial-size");
            this.worldBorderFinalSize = arenaSettingsConfig.getInt("world-border.final-size");
            this.gameLengthInSeconds = arenaSettingsConfig.getInt("game-length-in-minutes") * 60;
            this.shrinkageEvent = new HashMap<>();
            int totalNumberOfShrinks = arenaSettingsConfig.getInt("world-border.total-number-of-shrinks");
            // Shrinks are spread over the game with one gap more than there are shrinks. Example:
            // 20 minutes is 1200 s; 3 shrinks give a gap of 1200/4 = 300 s, so borders close at
            // 900, 600 and 300 seconds remaining.
            int timeBetweenEachShrink = gameLengthInSeconds / (totalNumberOfShrinks + 1);
            int announceSafezoneBeforeShrink = arenaSettingsConfig.getInt("world-border.announce-safezone-before-seconds-of-each-shrink");
            // Integer division by the shrink count; a count of zero throws ArithmeticException,
            // which the catch below turns into an unloaded arena. Example: from 1000 to 100 in 3
            // shrinks gives 300 per shrink.
            this.eachBorderShrinkageAmount = (this.worldBorderInitialSize - this.worldBorderFinalSize) / totalNumberOfShrinks;
            this.eachBorderShrinkageDuration = arenaSettingsConfig.getInt("world-border.each-shrinkage-duration");
            if (mode.equals(Enums.ArenaMode.Normal))
                for (int i = 0; i < totalNumberOfShrinks; i++) {
                    // Keys count down with the timer. With an announcement lead of 60 s, the
                    // safezone for the close at 900 s is dispatched at key 960, which the timer
                    // reaches first.
                    int shrinkTime = gameLengthInSeconds - ((i + 1) * timeBetweenEachShrink);
                    shrinkageEvent.put(shrinkTime, "Border close");
                    shrinkageEvent.put(shrinkTime + announceSafezoneBeforeShrink, "Safezone Dispatch");
                }
            this.supplyDropsEvent = new HashMap<>();
            int announceDropBefore = arenaSettingsConfig.getInt("supply-drops.announce-supply-drop-before-seconds-of-drop");
            for (int drop : arenaSettingsConfig.getIntegerList("supply-drops.drop-at-minutes")) {
                // Minutes become seconds remaining: a drop at minute 5 fires when 300 s are left,
                // and its dispatch fires announceDropBefore seconds earlier in real time, which is
                // a larger key.
                supplyDropsEvent.put(drop * 60, "Supply Drop");
                supplyDropsEvent.put((drop * 60) + announceDropBefore, "Supply Drop Dispatch");
            }
            for (String effect : arenaSettingsConfig.getStringList("effects")) {
                // Entries need exactly three parts split on space-colon-space, others are skipped.
                // Seconds are converted to ticks (times 20) and the one-based level to a
                // zero-based amplifier, so 30 : 2 gives 600 ticks at amplifier 1.
                String[] split = effect.split(" : ");
                if (split.length != 3) continue;
                potionEffects.add(new PotionEffect(PotionEffectType.getByName(split[0]), Integer.valueOf(split[1]) * 20, Integer.valueOf(split[2]) - 1));
            }
            this.players = new HashMap<>();
            this.spectators = new ArrayList<>();
            this.killers = new HashMap<>();
            this.aliveTeams = new ArrayList<>();
            // instantiateTeamsList right after needs both aliveTeams and teamSelector to exist.
            this.teamSelector = new SmartInventory(Customization.getInstance().inventories.get("Team-Selector"));
            instantiateTeamsList();
            this.votesManager = new VotesManager();
            // A disabled arena starts as DISABLED, which join treats as unavailable.
            this.state = enabled ? Enums.ArenaState.WAITING : Enums.ArenaState.DISABLED;
            this.date = ChatColor.GRAY + new SimpleDateFormat("dd/MM/yyyy").format(new Date());
            FileConfiguration arenaLocationsConfig = YamlConfiguration.loadConfiguration(new File(BattleRoyaleX.getInstance().getDataFolder() + "/arenas/" + arenaName, "locations.dat"));

            // A missing world triggers the plugin's own world import command, and the lookup is
            // repeated; if the world is still absent the arena is removed and construction stops
            // here.
            if (Bukkit.getWorld(worldName) == null) {
                Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + "The arena " + arenaName + " world seems to be unloaded! attempting to import it");
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "battleroyale worldmanager import " + worldName);
                if (Bukkit.getWorld(worldName) == null) {
                    Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + "Unable to load " + arenaName + " world! arena will not load");
                    BattleRoyaleX.getInstance().arenas.remove(arenaName.toLowerCase());
                    return;
                }
            }

            signs = new HashMap<>();
            // Each key is the sign id and must parse as an integer; an entry whose location can't
            // be parsed is skipped rather than failing the load.
            if (arenaLocationsConfig.getConfigurationSection("Signs") != null && !arenaLocationsConfig.getConfigurationSection("Signs").getKeys(false).isEmpty())
                for (String key : arenaLocationsConfig.getConfigurationSection("Signs").getKeys(false)) {
                    int id = Integer.parseInt(key);
                    Location location = Utils.getLocationFromString(arenaLocationsConfig.getString("Signs." + key));
                    if (location == null) continue;
                    signs.put(location, id);
                }
            this.spectatorsLocation = arenaLocationsConfig.contains("Spectators-Spawnpoint") ? Utils.getLocationFromString(arenaLocationsConfig.getString("Spectators-Spawnpoint")) : null;
            this.lobby = arenaLocationsConfig.contains("Lobby") ? Utils.getLocationFromString(arenaLocationsConfig.getString("Lobby")) : null;
            this.routes = new HashMap<>();
            if (arenaLocationsConfig.getConfigurationSection("Routes") != null && !arenaLocationsConfig.getConfigurationSection("Routes").getKeys(false).isEmpty())
                for (String key : arenaLocationsConfig.getConfigurationSection("Routes").getKeys(false)) {
                    // Slot 0 holds the start and slot 1 the finish; startBus reads them in that
                    // order.
                    Location[] routeLocations = new Location[2];
                    if (arenaLocationsConfig.contains("Routes." + key + ".Start"))
                        routeLocations[0] = Utils.getLocationFromString(arenaLocationsConfig.getString("Routes." + key + ".Start"));
                    if (arenaLocationsConfig.contains("Routes." + key + ".Finish"))
                        routeLocations[1] = Utils.getLocationFromString(arenaLocationsConfig.getString("Routes." + key + ".Finish"));
                    this.routes.put(Integer.parseInt(key), routeLocations);
                }
            if (arenaLocationsConfig.contains("Map-Center")) {
                Location mapCenter = Utils.getLocationFromString(arenaLocationsConfig.getString("Map-Center"));
                this.mapCenterX = mapCenter.getBlockX();
                this.mapCenterZ = mapCenter.getBlockZ();
            } else {
                this.mapCenterX = 0;
                this.mapCenterZ = 0;
            }
            // Runs after the world check because it reads that world's border; the border starts
            // centred on the map centre at the initial size.
            this.worldBorder = createBorder(Bukkit.getWorld(worldName), this.mapCenterX, this.mapCenterZ, worldBorderInitialSize);
            vehicleSpawnpoints = new ArrayList<>();
            if (arenaLocationsConfig.getConfigurationSection("Vehicle-Spawnpoints") != null && !arenaLocationsConfig.getConfigurationSection("Vehicle-Spawnpoints").getKeys(false).isEmpty()) {
                for (String vehicleNumber : arenaLocationsConfig.getConfigurationSection("Vehicle-Spawnpoints").getKeys(false)) {
                    vehicleSpawnpoints.add(Utils.getLocationFromString(arenaLocationsConfig.getString("Vehicle-Spawnpoints." + vehicleNumber)));
                }
            }
            this.supplyDrops = new ArrayList<>();
            if (arenaLocationsConfig.getConfigurationSection("Supply-Drops") != null && !arenaLocationsConfig.getConfigurationSection("Supply-Drops").getKeys(false).isEmpty()) {
                for (String supplyNumber : arenaLocationsConfig.getConfigurationSection("Supply-Drops").getKeys(false)) {
                    supplyDrops.add(Utils.getLocationFromString(arenaLocationsConfig.getString("Supply-Drops." + supplyNumber)));
                }
            }
            this.extractionPoints = new ArrayList<>();
            if (arenaLocationsConfig.getConfigurationSection("Extraction-Points") != null && !arenaLocationsConfig.getConfigurationSection("Extraction-Points").getKeys(false).isEmpty()) {
                for (String point : arenaLocationsConfig.getConfigurationSection("Extraction-Points").getKeys(false)) {
                    extractionPoints.add(Utils.getLocationFromString(arenaLocationsConfig.getString("Extraction-Points." + point)));
                }
            }
            this.customBlips = new ArrayList<>();
            File mapsFile = new File(BattleRoyaleX.getInstance().getDataFolder() + "/arenas/" + arenaName, "maps.dat");
            if (mapsFile.exists()) {
                FileConfiguration mapsConfig = YamlConfiguration.loadConfiguration(mapsFile);
                // Only the list under Maps.1 is read; each entry has three colon-separated fields
                // parsed as two ints and a byte, and a malformed entry throws, unloading the arena
                // through the catch.
                this.mapPixels = new ArrayList<>(128 * 128);
                for (String pixel : mapsConfig.getStringList("Maps." + 1)) {
                    String[] split = pixel.split(":");
                    mapPixels.add(new Pixel(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Byte.parseByte(split[2])));
                }
                if (mapsConfig.getConfigurationSection("Custom-Map-Blips") != null && !mapsConfig.getConfigurationSection("Custom-Map-Blips").getKeys(false).isEmpty())
                    for (String cursorNumber : mapsConfig.getConfigurationSection("Custom-Map-Blips").getKeys(false))
                        customBlips.add(Utils.getLocationFromString(mapsConfig.getString("Custom-Map-Blips." + cursorNumber)));
            }
            this.activeRenderers = new ArrayList<>();

            // Runs last because it reads players, date, mode, lobbyCountdown and the border set up
            // above.
            createScoreboard(true);
        } catch (Exception ex) {
            Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + "Couldn't load the arena " + arenaName + ", please check for missing arena files or incorrect settings!");
            BattleRoyaleX.getInstance().arenas.remove(arenaName.toLowerCase());
            ex.printStackTrace();
        }
        // In its own try so a failed editor leaves the loaded arena registered.
        try {
            createEditor();
        } catch (Exception ex) {
            Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + "Could not create arena editor gui. Arena name is too long for gui inventory or something else went wrong");
        }
    }

    /**
     * Configures and returns the world's shared border rather than a new object, so a later call,
     * as in stop, resets the same border; 0.5 damage with no buffer starts hurting players as soon
     * as they are outside it.
     */
    public WorldBorder createBorder(World world, int centerX, int centerZ, int borderSize) {
        WorldBorder worldBorder = world.getWorldBorder();
        worldBorder.setCenter(centerX, centerZ);
        worldBorder.setSize(Double.valueOf(borderSize));
        worldBorder.setDamageAmount(0.5);
        worldBorder.setDamageBuffer(0);
        worldBorder.setWarningTime(1);
        return worldBorder;
    }


    /**
     * Builds the 54-slot settings GUI. Each value sits in slots 9 to 15 with a Plus item directly
     * above it in 0 to 6 and a Minus item directly below in 18 to 24, so slots k and 18+k line up
     * with slot 9+k. An existing inventory is cleared and refilled instead of being replaced.
     */
    public void createEditor() {
        if (editor == null)
            editor = Bukkit.createInventory(null, 54, ChatColor.DARK_RED + "BB-Editing: " + ChatColor.BLUE + name);
        else editor.clear();
        Utils.cageInventory(editor, true);
        ItemStackBuilder paper = new ItemStackBuilder(Material.PAPER);
        int i = 7;
        for (int slot = 0; slot < i; slot++) editor.setItem(slot, Customization.getInstance().items.get("Plus"));
        for (int slot = 18; slot < 18 + i; slot++)
            editor.setItem(slot, Customization.getInstance().items.get("Minus"));
        i = 9;
        // The same builder is renamed and built again for each value; i steps through slots 9 to
        // 15.
        editor.setItem(i++, paper.setName(ChatColor.YELLOW + "Min teams: " + ChatColor.GOLD + minTeams).build());
        editor.setItem(i++, paper.setName(ChatColor.YELLOW + "Max teams: " + ChatColor.GOLD + maxTeams).build());
        editor.setItem(i++, paper.setName(ChatColor.YELLOW + "Team size: " + ChatColor.GOLD + teamSize).build());
        editor.setItem(i++, paper.setName(ChatColor.YELLOW + "Lobby countdown: " + ChatColor.GOLD + lobbyCountdown).build());
        editor.setItem(i++, paper.setName(ChatColor.YELLOW + "Game length in minutes: " + ChatColor.GOLD + (gameLengthInSeconds / 60)).build());
        editor.setItem(i++, paper.setName(ChatColor.YELLOW + "World border.Initial size: " + ChatColor.GOLD + worldBorderInitialSize).build());
        editor.setItem(i++, paper.setName(ChatColor.YELLOW + "World border.Final size: " + ChatColor.GOLD + worldBorderFinalSize).build());
        // Slot 40 shows the enabled toggle and slot 43 the save item.
        editor.setItem(40, new ItemStackBuilder(enabled ? XMaterial.LIME_DYE.parseItem() : XMaterial.GRAY_DYE.parseItem()).setName(enabled ? ChatColor.GREEN + "Enabled" : ChatColor.RED + "Disabled").build());
        editor.setItem(43, Customization.getInstance().items.get("Save"));
    }


    /**
     * Rebuilds every team from scratch: empties aliveTeams and every selector page, then creates
     * maxTeams teams numbered from 1, filling SmartInventory.slots page by page and adding pages
     * as needed. Example: if slots held 21 entries, 30 teams would need ceil(30/21) = 2 pages, 21
     * on page 0 and 9 on page 1. Each team stores its page index as id plus its slot, which
     * CustomTeam.updateItem uses to redraw itself.
     */
    private void instantiateTeamsList() {
        if (!aliveTeams.isEmpty()) aliveTeams.clear();
        for (int page = 0; page < teamSelector.getSize(); page++) {
            teamSelector.clear(page);
        }
        int teamNumber = 0;
        for (int x = 0; x < Math.ceil(Double.valueOf(maxTeams) / SmartInventory.slots.length); x++) {
            if (x >= teamSelector.getSize())
                teamSelector.addInventory(ChatColor.RED + "List #" + (x + 1));
            for (int slot : SmartInventory.slots) {
                if (teamNumber >= maxTeams) break;
                CustomTeam team = new CustomTeam(teamNumber + 1, x, slot);
                aliveTeams.add(team);
                team.updateItem(teamSelector);
                teamNumber++;
            }
        }
    }


    /**
     * Refreshes every outside view of the arena: its icon in the arena selector, the player count
     * on each registered sign, and the block behind each sign, all using a legacy stained-clay
     * data value picked from state (WAITING, STARTING, anything else).
     */
    public void updateItem() {
        int playersSize = players.size();
        int color = state.equals(Enums.ArenaState.WAITING) ? 5 : state.equals(Enums.ArenaState.STARTING) ? 4 : 14;
        BattleRoyaleX.getInstance().arenaSelector.setItem(id, slot, new ItemStackBuilder(XMaterial.matchXMaterial("STAINED_CLAY:" + color).get().parseItem()).setName(ChatColor.GREEN + name).addLore(
                Customization.getInstance().lores.get("Lines"),
                Customization.getInstance().lores.get("Players").replace("%players%", String.valueOf(playersSize)).replace("%maxplayers%", String.valueOf(maxPlayers)),
                Customization.getInstance().lores.get("Team-Size").replace("%teamsize%", String.valueOf(teamSize)),
                Customization.getInstance().lores.get("Arena-Mode").replace("%mode%", mode.name()),
                Customization.getInstance().lores.get("State").replace("%state%", state.value),
                Customization.getInstance().lores.get("Lines")
        ).build());

        for (Location signLocation : signs.keySet()) {
            // Signs that were broken or replaced are skipped but stay in the map.
            if (!(signLocation.getBlock().getState() instanceof Sign)) continue;
            Sign sign = (Sign) signLocation.getBlock().getState();
            // Index 3 is the fourth line of the sign.
            sign.setLine(3, Customization.getInstance().signs_arena_players.replace("%players%", String.valueOf(playersSize)).replace("%max_players%", String.valueOf(maxPlayers)));
            sign.update(true);

            // Computed for each sign, from its own facing.
            if (XMaterial.isNewVersion()) {
                // On block-data versions the sign's facing is read, and the block on its opposite
                // side is the one it is mounted on.
                BlockFace signFacing = ((Directional) sign.getBlock().getBlockData()).getFacing();
                behindSign = sign.getBlock().getRelative(signFacing.getOppositeFace()).getLocation();
            } else {
                // Legacy versions read the facing from the material data and step one block
                // against it by hand.
                BlockFace signFacing = ((org.bukkit.material.Sign) sign.getBlock().getState().getData()).getFacing();
                behindSign = sign.getLocation().clone();
                if (signFacing.equals(BlockFace.WEST)) behindSign.add(1, 0, 0);
                else if (signFacing.equals(BlockFace.SOUTH)) behindSign.add(0, 0, -1);
                else if (signFacing.equals(BlockFace.EAST)) behindSign.add(-1, 0, 0);
                else if (signFacing.equals(BlockFace.NORTH)) behindSign.add(0, 0, 1);
            }
            if (behindSign != null) {
                if (XMaterial.isNewVersion()) behindSign.getBlock().setType(XMaterial.matchXMaterial("STAINED_CLAY:" + color).get().parseMaterial());
                else {
                    try {
                        // Legacy servers set the block by numeric id and data through a reflected
                        // method held by the plugin; failures are only printed.
                        BattleRoyaleX.getInstance().setTypeAndDataMethod.invoke(behindSign.getBlock(), 159, (byte)color, false);
                    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | SecurityException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Replaces the scoreboard object rather than editing it: waiting picks the lobby title and
     * lines, otherwise the game ones, and the first constructor flag is the inverse of waiting.
     * Each placeholder is seeded so the board shows values before the first timer tick; start
     * applies the new game board to each player after calling this.
     */
    public void createScoreboard(boolean waiting) {
        scoreboard = new FlexibleScoreboard(!waiting, waiting ? Customization.getInstance().arena_lobby_scoreboard_title : Customization.getInstance().arena_game_scoreboard_title, waiting ? Customization.getInstance().arenaLobbyScoreboard : Customization.getInstance().arenaGameScoreboard);
        scoreboard.update(null, this, "players", players.size());
        scoreboard.update(null, this, "max_players", maxPlayers);
        scoreboard.update(null, this, "date", date);
        scoreboard.update(null, this, "arena", name);
        scoreboard.update(null, this, "mode", mode.name());
        scoreboard.update(null, this, "timer", lobbyCountdown);
        // Shows the border's half-width, e.g. a size of 1000 shows 500.
        scoreboard.update(null, this, "border_distance", (int)(worldBorder.getSize() / 2));
    }

    /**
     * Only clears the field when no task is running, so phase changes can call it unconditionally.
     */
    public void cancelTask() {
        if (task != null)
            task.cancel();
        task = null;
    }
    /**
     * Living players first, then spectators, turned from names into Player objects by
     * Utils.getPlayers.
     */
    public List<Player> getAllPlayers() {
        List<String> allPlayersNames = new ArrayList<>(players.keySet());
        allPlayersNames.addAll(spectators);
        return Utils.getPlayers(allPlayersNames);
    }
    public List<Player> getPlayers() {
        return Utils.getPlayers(players.keySet());
    }
    public List<Player> getSpectators() {
        return Utils.getPlayers(spectators);
    }

    /**
     * Head items for living players only; addItem fills free slots, so heads past the 54th slot
     * are left out.
     */
    @SuppressWarnings("deprecation")
    public Inventory getPlayersInventory(String title) {
        Inventory inventory = Bukkit.createInventory(null, 54, title);
        for (Player all : getPlayers()) {
            inventory.addItem(Utils.getSkull(all.getName(), ChatColor.AQUA + all.getName()));
        }
        return inventory;
    }


    // - - - - ACTIONS - - - - //

    public void join(Player player) {
        // Outside the joinable states a lobby player may still enter a running game as a spectator
        // when the config allows it. Otherwise the checks run in order: lobby set, complete
        // routes, room for the whole party, party leadership, every member in the lobby, and a
        // team with room for all of them.
        if (!state.AVAILABLE()) {
            if (state.equals(Enums.ArenaState.INGAME) && BattleRoyaleX.getInstance().lobbyPlayers.contains(player.getName()) && Config.getInstance().allowSpectatorJoin)
                joinSpectator(player);
            else player.sendMessage(Customization.getInstance().messages.get("Arena-Not-Available"));
            return;
        }
        if (lobby == null) {
            player.sendMessage(Customization.getInstance().messages.get("Arena-No-Lobby"));
            return;
        }
        // Every route needs both ends, because start picks one at random and startBus uses start
        // and finish.
        boolean routesReady = true;
        if (routes.isEmpty()) routesReady = false;
        else for (Location[] route : routes.values()) {
            if (route[0] == null || route[1] == null) {
                routesReady = false;
                break;
            }
        }
        if (!routesReady) {
            player.sendMessage(Customization.getInstance().messages.get("Routes-Not-Ready"));
            return;
        }
        PlayerData playerData = BattleRoyaleX.getInstance().playerData.get(player.getName());
        // Capacity counts the whole party. Example: 14 of 16 players plus a party of 3 is refused,
        // since 17 exceeds 16.
        if (players.size() + (playerData.party != null ? playerData.party.players.size() : 1) > maxPlayers) {
            player.sendMessage(Customization.getInstance().messages.get("Arena-Full"));
            return;
        }
        if (playerData.party != null) {
            if (!playerData.party.leaderName.equals(player.getName())) {
                player.sendMessage(Customization.getInstance().messages.get("Party-Must-Be-Leader"));
                return;
            } else for (String partyPlayer : playerData.party.players) {
                if (!BattleRoyaleX.getInstance().lobbyPlayers.contains(partyPlayer)) {
                    player.sendMessage(Customization.getInstance().messages.get("Party-Player-Not-Available").replace("%member%", partyPlayer));
                    return;
                }
            }
        }
        List<Player> involvedPlayers = playerData.party != null ? Utils.getPlayers(playerData.party.players) : Collections.singletonList(player);
        // One team must fit the whole group, so a party is not split across teams.
        CustomTeam teamToJoin = getAvailableTeam(involvedPlayers.size());
        if (teamToJoin == null) {
            player.sendMessage(Customization.getInstance().messages.get("No-Available-Team"));
            return;
        }
        // A player spectating an arena is taken out of it first, which puts them back in the lobby
        // list; other players outside the lobby are refused. This comes after every check above,
        // so a refused join leaves the spectated game untouched.
        if (!BattleRoyaleX.getInstance().lobbyPlayers.contains(player.getName())) {
            if (playerData.arena != null && playerData.arena.spectators.contains(player.getName()))
                playerData.arena.leave(player);
            else {
                player.sendMessage(Customization.getInstance().messages.get("Not-In-Lobby"));
                return;
            }
        }
        // Each member is bound to the team, given fresh PAData and linked back through
        // PlayerData.arena; the count in the join message includes members added so far in this
        // loop.
        for (Player partyPlayer : involvedPlayers) {
            scoreboard.apply(partyPlayer);
            teamToJoin.players.add(partyPlayer.getName());
            players.put(partyPlayer.getName(), new PAData(teamToJoin));
            BattleRoyaleX.getInstance().playerData.get(partyPlayer.getName()).arena = this;
            BattleRoyaleX.getInstance().playerData.get(partyPlayer.getName()).lobbyScoreboard = null;
            BattleRoyaleX.getInstance().lobbyPlayers.remove(partyPlayer.getName());
            partyPlayer.teleport(lobby);
            ItemStack[] hotbarItems = Config.getInstance().hotbarItems.get("Arena");
            partyPlayer.getInventory().setContents(hotbarItems);
            partyPlayer.updateInventory();
            String joinMsg = Customization.getInstance().messages.get("Player-Join-Arena").replace("%player%", partyPlayer.getName()).replace("%players%", String.valueOf(players.size())).replace("%maxplayers%", String.valueOf(maxPlayers));
            List<Player> onlinePlayers = getPlayers();
            for (Player p : onlinePlayers) p.sendMessage(joinMsg);
            Bukkit.getPluginManager().callEvent(new BRPlayerJoinArenaEvent(partyPlayer, name, worldName, onlinePlayers));
        }
        teamToJoin.updateItem(teamSelector);
        scoreboard.update(null, this, "players", players.size());
        // The countdown starts only when the minimum is reached and no timer runs; e.g. 2 teams of
        // 2 start it at the fourth player.
        if (players.size() >= minPlayers && task == null)
            countDown();
        updateItem();
    }

    /**
     * Returns the first team, in creation order, with room for size more players, so teams fill up
     * one after another. Example: team size 3 with team 1 holding 2, a party of 2 skips to team 2.
     * Returns null when none fits.
     */
    private CustomTeam getAvailableTeam(int size) {
        for (CustomTeam team : aliveTeams) {
            if (team.players.size() + size <= teamSize) return team;
        }
        return null;
    }

    /**
     * Moves a player from the lobby into spectators and protects them. Without a spectator spawn
     * they are sent to the first living player, which needs at least one living player. With the
     * spectator game mode option off, Utils.makeSpectator is used and the player is hidden from
     * everyone in the arena instead.
     */
    public void joinSpectator(Player player) {
        BattleRoyaleX plugin = BattleRoyaleX.getInstance();
        PlayerData data = plugin.playerData.get(player.getName());
        spectators.add(player.getName());
        plugin.lobbyPlayers.remove(player.getName());
        if (!plugin.protectedPlayers.contains(player.getName()))
            plugin.protectedPlayers.add(player.getName());
        data.arena = this;
        data.lobbyScoreboard = null;
        if (spectatorsLocation != null)
            player.teleport(spectatorsLocation);
        else
            player.teleport(getPlayers().get(0).getLocation());
        player.getInventory().clear();
        player.updateInventory();
        if (Config.getInstance().useGameMode3ForSpectators) {
            player.setGameMode(GameMode.SPECTATOR);
            player.sendMessage(Customization.getInstance().messages.get("Spectator-Tip"));
        }
        else {
            Utils.makeSpectator(player);
            for (Player all : getAllPlayers()) {
                all.hidePlayer(player);
            }
        }
        updateItem();
        scoreboard.apply(player);
        player.sendMessage(Customization.getInstance().messages.get("Player-Spectate"));
        TitleManager.getInstance().sendTitle(player, Customization.getInstance().titles.get("Player-Spectate"));
    }


    /**
     * Before the game starts a party leaves as a whole, and only its leader may do that; in game,
     * or without a party, only this player leaves. Each leaver returns to the plugin lobby
     * protected, with the arena link cleared and clearPlayer run on them.
     */
    public void leave(Player player) {
        BattleRoyaleX plugin = BattleRoyaleX.getInstance();
        PlayerData playerData = plugin.playerData.get(player.getName());
        List<Player> playersToLeave = new ArrayList<>();
        if (state.AVAILABLE() && playerData.party != null) {
            if (!(playerData.party.leaderName.equals(player.getName()))) {
                player.sendMessage(Customization.getInstance().messages.get("Leave-Arena-Error"));
                return;
            }
            playersToLeave = Utils.getPlayers(playerData.party.players);
        } else playersToLeave.add(player);
        List<Player> allPlayers = getAllPlayers();
        for (Player playerToLeave : playersToLeave) {
            // Visibility is restored both ways with everyone in the arena, and the leaver is
            // dropped from allPlayers so the later leave messages and the leave event skip them.
            for (Player p : allPlayers) {
                p.showPlayer(playerToLeave);
                playerToLeave.showPlayer(p);
            }
            allPlayers.remove(playerToLeave);
        }
        for (Player playerToLeave : playersToLeave) {
            PlayerData dataToLeave = plugin.playerData.get(playerToLeave.getName());
            dataToLeave.arena = null;
            if (players.containsKey(playerToLeave.getName())) {
                CustomTeam team = players.get(playerToLeave.getName()).team;
                team.players.remove(playerToLeave.getName());
                // Before start the team slot stays and only its selector item is redrawn; in game
                // an emptied team is dropped so aliveTeams keeps counting teams still in play.
                if (state.AVAILABLE()) team.updateItem(teamSelector);
                else if (team.players.isEmpty()) aliveTeams.remove(team);
                players.remove(playerToLeave.getName());

                String leaveMessage = Customization.getInstance().messages.get("Player-Leave-Arena").replace("%player%", playerToLeave.getName()).replace("%players%", String.valueOf(players.size())).replace("%maxplayers%", String.valueOf(maxPlayers));
                for (Player p : allPlayers) p.sendMessage(leaveMessage);
                // Bounty handling runs only for living players; spectators are removed from the
                // spectators list in the else branch.
                dataToLeave.cancelBounty(playerToLeave.getName());
            } else spectators.remove(playerToLeave.getName());
            playerToLeave.sendMessage(Customization.getInstance().messages.get("Player-Leave"));
            if (!plugin.protectedPlayers.contains(playerToLeave.getName()))
                plugin.protectedPlayers.add(playerToLeave.getName());
            plugin.lobbyPlayers.add(playerToLeave.getName());
            playerToLeave.teleport(plugin.lobbyLocation);
            dataToLeave.clearPlayer(playerToLeave);

            // Pre-game, votes are withdrawn and falling below the minimum cancels the countdown,
            // returning to WAITING with the full countdown shown. In game, fewer than two teams
            // ends the match, and the ENDING check keeps later leaves during the ending phase from
            // calling finish again.
            if (state.AVAILABLE()) {
                votesManager.removeVotes(playerToLeave);
                if (task != null && players.size() < minPlayers) {
                    cancelTask();
                    state = Enums.ArenaState.WAITING;
                    String countdownCancelMessage = Customization.getInstance().messages.get("Countdown-Cancel");
                    for (Player p : allPlayers)
                        p.sendMessage(countdownCancelMessage);
                    scoreboard.update(null, this, "timer", lobbyCountdown);
                }
            } else if (aliveTeams.size() < 2 && !state.equals(Enums.ArenaState.ENDING))
                finish();
            Bukkit.getPluginManager().callEvent(new BRPlayerLeaveArenaEvent(playerToLeave, name, worldName, allPlayers));
        }
        scoreboard.update(null, this, "players", players.size());
        updateItem();
    }


    /**
     * Runs once a second from the first tick, so the full countdown is shown at once. At zero
     * start() cancels this very task through cancelTask; the decrement after it still runs once,
     * but the task does not repeat.
     */
    public void countDown() {
        state = Enums.ArenaState.STARTING;
        for (String command : Config.getInstance().executed_commands_arena_countdown)
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%arena%", name).replace("%seconds%", String.valueOf(lobbyCountdown)));
        task = new BukkitRunnable() {
            int seconds = lobbyCountdown;

            @Override
            public void run() {
                // Shortening can fire only once, since afterwards seconds is no longer above
                // countdownShortenTo. Example: a 60 s countdown with shorten-to 10 and a threshold
                // of 8 is cut to 10 when the eighth player is in.
                if (seconds > countdownShortenTo && players.size() >= minPlayersForCountdownShorten) {
                    seconds = countdownShortenTo;
                    String arenaStarting = Customization.getInstance().messages.get("Arena-Starting-Countdown-Shortening").replace("%seconds%", String.valueOf(seconds));
                    String arenaStartingTitle = Customization.getInstance().titles.get("Starting-Shortening").replace("%seconds%", String.valueOf(seconds));
                    for (Player p : getPlayers()) {
                        p.sendMessage(arenaStarting);
                        p.playSound(p.getLocation(), SoundsManager.CLICK, 1.0f, 1.0f);
                        TitleManager.getInstance().sendTitle(p, arenaStartingTitle);
                    }
                } else if (Config.getInstance().broadcastTime.contains(seconds)) {
                    // Other seconds are announced only when they appear in the config's broadcast
                    // times.
                    String arenaStarting = Customization.getInstance().messages.get("Arena-Starting-Countdown").replace("%seconds%", String.valueOf(seconds));
                    String arenaStartingTitle = Customization.getInstance().titles.get("Starting").replace("%seconds%", String.valueOf(seconds));
                    for (Player p : getPlayers()) {
                        p.sendMessage(arenaStarting);
                        p.playSound(p.getLocation(), SoundsManager.CLICK, 1.0f, 1.0f);
                        TitleManager.getInstance().sendTitle(p, arenaStartingTitle);
                    }
                }
                scoreboard.update(null, Arena.this, "timer", seconds);
                if (seconds == 0)
                    start();
                seconds--;
            }
        }.runTaskTimer(BattleRoyaleX.getInstance(), 0, 20);
    }

    /**
     * Turns the lobby into a running match: state and countdown first, then votes, the bus ride on
     * a random route, equipment, map items, the main timer, vehicles and extraction points. The
     * countdown task calls it when it reaches zero.
     */
    public void start() {
        state = Enums.ArenaState.INGAME;
        cancelTask();
        updateItem();

        for (String command : Config.getInstance().executed_commands_arena_start)
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%world%", worldName));

        createScoreboard(false);
        // Unfilled team slots are dropped so aliveTeams.size() counts only teams that have
        // players, which kill and leave use to detect the end of the match.
        List<CustomTeam> toRemove = new ArrayList<>();
        for (CustomTeam team : aliveTeams)
            if (team.players.isEmpty()) toRemove.add(team);
        aliveTeams.removeAll(toRemove);
        List<Player> players = getPlayers();
        // Vote categories are addressed by number; Default leaves the world time, or players'
        // health, unchanged.
        String votedTime = votesManager.getVoted(2);
        if (!votedTime.equals("Default")) Bukkit.getWorld(worldName).setTime(votesManager.timeOptions.get(votedTime));
        String votedHealth = votesManager.getVoted(6);
        if (!votedHealth.equals("Default")) {
            int health = votesManager.healthOptions.get(votedHealth);
            for (Player player : players) {
                player.setMaxHealth(health);
                player.setHealth(player.getMaxHealth());
            }
        }
        String votedScenario = votesManager.getVoted(4);
        // Scenario names are matched lower-cased and without colour codes; no match leaves
        // scenario null and nothing is registered.
        this.scenario = ScenarioManager.getInstance().getScenario(ChatColor.stripColor(votedScenario.toLowerCase()));
        if (scenario != null)
            scenario.registerArena(this);
        ArrayList<String> settings = new ArrayList<>();
        for (String line : Customization.getInstance().arenaSettings)
            settings.add(line.replace("%votedTime%", votedTime).replace("%votedScenario%", votedScenario).replace("%votedHealth%", votedHealth));
        for (String line : mode.equals(Enums.ArenaMode.Normal) ? Customization.getInstance().normalArenaStart : Customization.getInstance().plunderArenaStart)
            settings.add(line);
        // A random route is chosen; join has already ensured the routes map is not empty and each
        // route has both ends.
        startBus(routes.values().toArray(new Location[0][0])[Utils.random.nextInt(routes.size())], players);
        String arenaStart = Customization.getInstance().titles.get("Start");
        for (Player player : players) {
            BattleRoyaleX.getInstance().protectedPlayers.remove(player.getName());
            player.playSound(player.getLocation(), SoundsManager.ENDERDRAGON_GROWL, 1.0f, 1.0f);
            for (String line : settings)
                player.sendMessage(line);
            player.closeInventory();
            player.getInventory().clear();
            for (PotionEffect effect : potionEffects)
                player.addPotionEffect(effect);
            PlayerData pD = BattleRoyaleX.getInstance().playerData.get(player.getName());
            // Normal mode gives the selected kit when it still exists; other modes apply the
            // player's loadout.
            if (mode.equals(Enums.ArenaMode.Normal)) {
                if (BattleRoyaleX.getInstance().kits.containsKey(pD.selectedKit)) {
                    Kit kit = BattleRoyaleX.getInstance().kits.get(pD.selectedKit);
                    kit.apply(player);
                    player.sendMessage(Customization.getInstance().messages.get("Kit-Receive").replace("%kit%", kit.name));
                }
            } else pD.getLoadout().apply(player);
            scoreboard.apply(player);
            TitleManager.getInstance().sendTitle(player, arenaStart);

            // createMap also registers a renderer in activeRenderers, which the block after this
            // loop relies on.
            if (mapPixels != null)
                player.getInventory().addItem(createMap());
        }
        if (mapPixels != null) {
            // Once the players' renderers exist, each gets the full border outline with no
            // safezone plus the permanent blips.
            MapCursorCollection mapCursorCollection = getBorderCursorCollection((int)worldBorder.getSize(), -1);
            MapCursorCollection customCursors = getBlipsCursorCollection();
            for (ArenaMapRenderer renderer : activeRenderers) {
                renderer.updateBorderCursors(mapCursorCollection);
                for (int i = 0; i < customCursors.size(); i++) renderer.addPermanentCursor(customCursors.getCursor(i));
                renderer.updateCursors();
            }
        }
        startMainTimer();
        for (Location vehicleSpawnpoint : vehicleSpawnpoints) {
            VehicleEntity vehicleEntity = BattleRoyaleX.getInstance().spawnVehicle(vehicleSpawnpoint);
            // Spawning stops at the first failed spawn, skipping the remaining spawnpoints.
            if (vehicleEntity == null) break;
            spawnedVehicles.add(vehicleEntity);
        }
        for (Location extractionPoint : extractionPoints) {
            constructExtractionPoint(extractionPoint);
        }
        Bukkit.getPluginManager().callEvent(new BRArenaStartEvent(name, worldName, players));
    }

    /**
     * Creates a new map view of the arena world, strips its default renderers so only
     * ArenaMapRenderer draws, and tracks that renderer so timer events can push cursors to it.
     */
    public ItemStack createMap() {
        MapView mapView = Bukkit.createMap(Bukkit.getWorld(worldName));
        for (MapRenderer render : mapView.getRenderers()) mapView.removeRenderer(render);
        ArenaMapRenderer arenaMap = new ArenaMapRenderer(this);
        mapView.addRenderer(arenaMap);
        activeRenderers.add(arenaMap);
        return CustomMapsManager.getInstance().generateItemStack(mapView);
    }

    /**
     * Draws a square of red pointers for the border and, when safezoneSize is positive, a blue one
     * for the next size; pass -1 to omit it. Cursor coordinates span about -128 to 127 across a
     * map covering worldBorderInitialSize+1 blocks, so a border size maps to a half-width of
     * size/worldSize*128. Example: initial 1000 and border 500 give 500/1001*128 = 63 and an edge
     * at 63/127*124 = 61; at 1000 the edge is 124, just inside the map edge.
     */
    public MapCursorCollection getBorderCursorCollection(int borderSize, int safezoneSize) {
        MapCursorCollection mapCursorCollection = new MapCursorCollection();
        int worldSize = worldBorderInitialSize + 1;
        int cursorXZ = (int) ((Double.valueOf(borderSize) / worldSize) * 128);
        int cursorXZLimit = (int) ((cursorXZ / 127.0) * 124);
        int interval = 10;
        // One pointer per edge every 10 units, starting and stopping 10 units short of the
        // corners, each facing its own edge's direction.
        for (int i = -cursorXZ + interval; i < cursorXZ - interval; i += interval) {
            mapCursorCollection.addCursor(i, cursorXZLimit, Utils.byteFromFace(BlockFace.NORTH), MapCursor.Type.RED_POINTER.getValue());
            mapCursorCollection.addCursor(i, -cursorXZLimit, Utils.byteFromFace(BlockFace.SOUTH), MapCursor.Type.RED_POINTER.getValue());
            mapCursorCollection.addCursor(-cursorXZLimit, i, Utils.byteFromFace(BlockFace.EAST), MapCursor.Type.RED_POINTER.getValue());
            mapCursorCollection.addCursor(cursorXZLimit, i, Utils.byteFromFace(BlockFace.WEST), MapCursor.Type.RED_POINTER.getValue());
        }
        // The blue safezone square uses a tighter spacing of 8.
        if (safezoneSize > 0) {
            int safezoneCursorXZ = (int) ((Double.valueOf(safezoneSize) / worldSize) * 128);
            int safeZoneCursorXZLimit = (int) ((safezoneCursorXZ / 127.0) * 124);
            interval = 8;
            for (int i = -safezoneCursorXZ + interval; i < safezoneCursorXZ - interval; i += interval) {
                mapCursorCollection.addCursor(i, safeZoneCursorXZLimit, Utils.byteFromFace(BlockFace.NORTH), MapCursor.Type.BLUE_POINTER.getValue());
                mapCursorCollection.addCursor(i, -safeZoneCursorXZLimit, Utils.byteFromFace(BlockFace.SOUTH), MapCursor.Type.BLUE_POINTER.getValue());
                mapCursorCollection.addCursor(-safeZoneCursorXZLimit, i, Utils.byteFromFace(BlockFace.EAST), MapCursor.Type.BLUE_POINTER.getValue());
                mapCursorCollection.addCursor(safeZoneCursorXZLimit, i, Utils.byteFromFace(BlockFace.WEST), MapCursor.Type.BLUE_POINTER.getValue());
            }
        }
        return mapCursorCollection;
    }

    /**
     * Frames the area around a supply drop with green and red pointers. The drop's offset from the
     * map centre is scaled by 256/worldSize, and size is treated as a full width. Example:
     * worldSize 1001 and size 75 give 75/1001*128 = 9, so with spacing 8 the loop runs only for i
     * = -1, one pointer per side.
     */
    public MapCursorCollection getSupplyDropCursorCollection(Location dropLocation, int size) {
        MapCursorCollection mapCursorCollection = new MapCursorCollection();
        int worldSize = worldBorderInitialSize + 1;
        int cursorXZ = (int) ((Double.valueOf(size) / worldSize) * 128);
        int interval = 8;
        int dropX = (int) (((dropLocation.getX() - mapCenterX) / worldSize) * 256);
        int dropZ = (int) (((dropLocation.getZ() - mapCenterZ) / worldSize) * 256);

        for (int i = -cursorXZ + interval; i < cursorXZ - interval; i += interval) {
            mapCursorCollection.addCursor(dropX + i, dropZ + cursorXZ, Utils.byteFromFace(BlockFace.NORTH), MapCursor.Type.GREEN_POINTER.getValue());
            mapCursorCollection.addCursor(dropX + i, dropZ - cursorXZ, Utils.byteFromFace(BlockFace.SOUTH), MapCursor.Type.GREEN_POINTER.getValue());
            mapCursorCollection.addCursor(dropX + cursorXZ, dropZ + i, Utils.byteFromFace(BlockFace.WEST), MapCursor.Type.RED_POINTER.getValue());
            mapCursorCollection.addCursor(dropX - cursorXZ, dropZ - i, Utils.byteFromFace(BlockFace.EAST), MapCursor.Type.RED_POINTER.getValue());
        }
        return mapCursorCollection;
    }

    /**
     * Permanent blips: custom blips as white crosses and extraction points as green pointers, each
     * placed at its offset from the map centre times 256/worldSize, with direction 0. Example:
     * worldSize 1001 and a blip 250 blocks east of centre give x = 63.
     */
    public MapCursorCollection getBlipsCursorCollection() {
        MapCursorCollection mapCursorCollection = new MapCursorCollection();
        int worldSize = worldBorderInitialSize + 1;
        for (Location customBlip : customBlips)
            mapCursorCollection.addCursor((int) (((customBlip.getX() - mapCenterX) / worldSize) * 256), (int) (((customBlip.getZ() - mapCenterZ) / worldSize) * 256), (byte) 0, MapCursor.Type.WHITE_CROSS.getValue());
        for (Location extractionPoint : extractionPoints)
            mapCursorCollection.addCursor((int) (((extractionPoint.getX() - mapCenterX) / worldSize) * 256), (int) (((extractionPoint.getZ() - mapCenterZ) / worldSize) * 256), (byte) 0, MapCursor.Type.GREEN_POINTER.getValue());
        return mapCursorCollection;
    }


    /**
     * Returns the next event to come: the largest key strictly below gameTime, because keys count
     * seconds remaining. Example: keys 960, 900, 660, 600 with gameTime 1200 give 960, and
     * gameTime 960 then gives 900. Returns 0, the game end, when nothing remains; keys at or above
     * the game length are never returned, and supply-drop keys count only when drop locations
     * exist.
     */
    private int getHighestEvent(int gameTime) {
        int highestEvent = 0;
        for (int shrinkTime : shrinkageEvent.keySet())
            if (shrinkTime > highestEvent && shrinkTime < gameTime)
                highestEvent = shrinkTime;
        if (!supplyDrops.isEmpty()) {
            for (int dropTime : supplyDropsEvent.keySet())
                if (dropTime > highestEvent && dropTime < gameTime)
                    highestEvent = dropTime;
        }
        return highestEvent;
    }

    /**
     * Maps an event time to its label; 0 and any time without an entry read as Game ending.
     */
    public String getEventName(int eventTime) {
        if (shrinkageEvent.containsKey(eventTime))
            return shrinkageEvent.get(eventTime);
        if (!supplyDrops.isEmpty() && supplyDropsEvent.containsKey(eventTime))
            return supplyDropsEvent.get(eventTime);
        return "Game ending";
    }

    /**
     * Up to 60 s shows exact seconds; above that it shows whole minutes plus one. Example: 90
     * gives 2 minutes and 120 gives 3 minutes.
     */
    private String getFormattedTime(int time) {
        if (time < 61) return time + " seconds";
        return (time / 60 + 1) + " minutes";
    }


    /**
     * Drives the match once a second, counting down from the game length. It holds the next event
     * time, handles shrink, safezone and supply-drop events when the count reaches it, then looks
     * up the following event; reaching 0 calls finish. The scoreboard's current event and
     * time-to-event lines are refreshed along the way.
     */
    public void startMainTimer() {
        scoreboard.update(null, this, "current_event", getEventName(getHighestEvent(gameLengthInSeconds)));
        task = new BukkitRunnable() {
            int seconds = gameLengthInSeconds;
            int nextEventTime = getHighestEvent(seconds);
            String nextEvent = getEventName(nextEventTime);
            String sentTimeLeft = "";

            @Override
            public void run() {
                // Decrementing first means the first tick already shows one second less, and the
                // event check compares against the new value.
                seconds--;

                if (TitleManager.getInstance().isActionBarEnabled())
                    for (Player player : getPlayers())
                        sendDataBar(player, false);
                // Events fire on exact equality with the precomputed time, so a shrink and a
                // supply drop sharing a key are both handled in the same tick.
                if (seconds == nextEventTime) {
                    if (seconds == 0) {
                        finish();
                        return;
                    }
                    if (shrinkageEvent.containsKey(seconds)) {
                        // The target is the current size minus one step, so the safezone drawn at
                        // dispatch matches the size the later close shrinks to when the border has
                        // not moved in between.
                        int shrinkSize = (int)worldBorder.getSize();
                        shrinkSize -= eachBorderShrinkageAmount;
                        // Dispatch only draws the blue target on the maps; the border itself does
                        // not move yet.
                        if (shrinkageEvent.get(seconds).equals("Safezone Dispatch")) {
                            MapCursorCollection collection = getBorderCursorCollection((int)worldBorder.getSize(), shrinkSize);
                            for (ArenaMapRenderer renderer : activeRenderers) {
                                renderer.updateBorderCursors(collection);
                                renderer.updateCursors();
                            }
                        } else {
                            // The border shrinks over eachBorderShrinkageDuration seconds. A
                            // one-second helper task mirrors the moving edge on the scoreboard and
                            // maps, keeping the blue target until the duration has passed and then
                            // drawing the outline alone; it stops itself once the arena leaves
                            // INGAME.
                            worldBorder.setSize(shrinkSize, eachBorderShrinkageDuration);
                            int borderShrinkSize = shrinkSize;
                            new BukkitRunnable() {
                                int seconds = 0;

                                @Override
                                public void run() {
                                    if (!state.equals(Enums.ArenaState.INGAME)) {
                                        cancel();
                                        return;
                                    }
                                    int borderRadius = (int)(worldBorder.getSize() / 2);
                                    scoreboard.update(null, Arena.this, "border_distance", borderRadius);
                                    seconds++;
                                    MapCursorCollection collection;
                                    if (seconds >= eachBorderShrinkageDuration) {
                                        cancel();
                                        collection = getBorderCursorCollection((int)worldBorder.getSize(), -1);
                                    } else collection = getBorderCursorCollection((int)worldBorder.getSize(), borderShrinkSize);
                                    for (ArenaMapRenderer renderer : activeRenderers) {
                                        renderer.updateBorderCursors(collection);
                                        renderer.updateCursors();
                                    }
                                }
                            }.runTaskTimer(BattleRoyaleX.getInstance(), 20, 20);
                        }
                    }
                    if (!supplyDrops.isEmpty() && supplyDropsEvent.containsKey(seconds)) {
                        // Dispatch picks a random drop location, then walks forward through the
                        // list, wrapping at the end, until one lies within the border square,
                        // taking at most as many steps as there are locations. The choice stays in
                        // selectedSupplyDrop for the drop event.
                        if (supplyDropsEvent.get(seconds).equals("Supply Drop Dispatch")) {
                            selectedSupplyDrop = Utils.random.nextInt(supplyDrops.size());
                            Location supplyDrop = supplyDrops.get(selectedSupplyDrop);
                            int borderRadius = (int)(worldBorder.getSize() / 2);
                            int minX = mapCenterX - borderRadius;
                            int maxX = mapCenterX + borderRadius;
                            int minZ = mapCenterZ - borderRadius;
                            int maxZ = mapCenterZ + borderRadius;
                            // Move on to the next supply drop until one lies inside the border
                            for (int i = 0; i < supplyDrops.size(); i++) {
                                if (supplyDrop.getBlockX() < minX || supplyDrop.getBlockX() > maxX || supplyDrop.getBlockZ() < minZ || supplyDrop.getBlockZ() > maxZ) {
                                    selectedSupplyDrop++;
                                    if (selectedSupplyDrop == supplyDrops.size()) selectedSupplyDrop = 0;
                                    supplyDrop = supplyDrops.get(selectedSupplyDrop);
                                }
                            }
                            MapCursorCollection collection = getSupplyDropCursorCollection(supplyDrop, 75);
                            for (ArenaMapRenderer renderer : activeRenderers) {
                                renderer.updateSupplyDropCursors(collection);
                                renderer.updateCursors();
                            }
                        } else {
                            // The drop spawns at the location chosen at dispatch, and an empty
                            // collection clears the green cursors.
                            Location supplyDrop = supplyDrops.get(selectedSupplyDrop);
                            spawnSupplyDrop(supplyDrop);
                            MapCursorCollection collection = new MapCursorCollection();
                            for (ArenaMapRenderer renderer : activeRenderers) {
                                renderer.updateSupplyDropCursors(collection);
                                renderer.updateCursors();
                            }
                        }
                    }
                    // Looked up from the current second, so the next event is strictly later in
                    // game time.
                    nextEventTime = getHighestEvent(seconds);
                    scoreboard.update(null, Arena.this, "current_event", getEventName(nextEventTime));
                }
                // The label is pushed only when its text changes, which above one minute happens
                // once per minute.
                String timeLeft = getFormattedTime(seconds - nextEventTime);
                if (!timeLeft.equals(sentTimeLeft)) {
                    scoreboard.update(null, Arena.this, "current_event_timer", timeLeft);
                    sentTimeLeft = timeLeft;
                }
            }
        }.runTaskTimer(BattleRoyaleX.getInstance(), 0, 20);
    }


    /**
     * Ends the match. Switching to ENDING first keeps leave and kill from calling finish again.
     * Winners are picked, everyone gets the conclusion text, survivors are healed, protected and
     * counted, winners are rewarded, and an ending timer calls stop after the configured length;
     * with no winners stop runs at once.
     */
    public void finish() {
        state = Enums.ArenaState.ENDING;
        updateItem();
        scoreboard.update(null, this, "current_event", "Ending");
        cancelTask();

        List<String> winners = new ArrayList<>();
        // With one team left it wins; otherwise the team with most kills wins, and among tied
        // teams the first keeps the win because the comparison is strict.
        if (mode.equals(Enums.ArenaMode.Normal)) {
            if (aliveTeams.size() == 1)
                winners = aliveTeams.get(0).players;
            else {
                int highestKills = -1;
                for (CustomTeam team : aliveTeams) {
                    if (team.kills > highestKills) {
                        highestKills = team.kills;
                        winners = team.players;
                    }
                }
            }
        } else {
            // Other modes rank teams by banked team cash plus the cash of each member still in
            // players. Example: team cash 300 with members holding 200 and 150 scores 650.
            int highestCashInTeam = -1;
            for (CustomTeam team : aliveTeams) {
                int teamCash = team.cash;
                for (String playerName : team.players)
                    if (players.containsKey(playerName))
                        teamCash += players.get(playerName).cash;
                if (teamCash > highestCashInTeam) {
                    highestCashInTeam = teamCash;
                    winners = team.players;
                }
            }
        }
        List<String> finishMessages = new ArrayList<>();
        ChatColor rndColor = Utils.getRandomColor();
        // getTopKillers pads the list to at least three entries, which the three top-killer
        // placeholders below need.
        List<Map.Entry<String, Integer>> topKillers = getTopKillers();

        for (String finishMessage : Customization.getInstance().matchConclusion)
            finishMessages.add(finishMessage.replace("%randomcolor%", rndColor.toString()).replace("%star%", Enums.SPECIAL_CHARACTER.STAR.toString()).replace("%winners%", winners.toString().replace("[", "").replace("]", "")).replace("%topkiller1_name%", topKillers.get(0).getKey()).replace("%topkiller1_kills%", String.valueOf(topKillers.get(0).getValue())).replace("%topkiller2_name%", topKillers.get(1).getKey()).replace("%topkiller2_kills%", String.valueOf(topKillers.get(1).getValue())).replace("%topkiller3_name%", topKillers.get(2).getKey()).replace("%topkiller3_kills%", String.valueOf(topKillers.get(2).getValue())));

        for (Player player : getAllPlayers()) {
            for (String finishMessage : finishMessages) player.sendMessage(finishMessage);
            // Spectators get only the text; dead players were already counted in kill when they
            // became spectators, so games_played rises here only for survivors.
            if (spectators.contains(player.getName())) continue;
            player.setHealth(player.getMaxHealth());
            if (!BattleRoyaleX.getInstance().protectedPlayers.contains(player.getName())) {
                BattleRoyaleX.getInstance().protectedPlayers.add(player.getName());
            }

            PlayerData playerData = BattleRoyaleX.getInstance().playerData.get(player.getName());
            playerData.games_played++;
            AchievementsManager.getInstance().checkPlayer(player, Enums.AchievementType.GAMES_PLAYED, playerData.games_played);
        }

        String playerWinMessage = Customization.getInstance().messages.get("Arena-Win");
        String playerWinTitle = Customization.getInstance().titles.get("Win");
        // winners is the winning team's own member list, resolved to online players here.
        for (Player player : Utils.getPlayers(winners)) {
            player.sendMessage(playerWinMessage);
            PlayerData playerData = BattleRoyaleX.getInstance().playerData.get(player.getName());
            if (mode.equals(Enums.ArenaMode.Plunder)) {
                playerData.plunder_wins++;
                AchievementsManager.getInstance().checkPlayer(player, Enums.AchievementType.PLUNDER_WINS, playerData.plunder_wins);
                RanksManager.getInstance().addExp(player, Config.getInstance().expPerPlunderWin);
            } else {
                playerData.normal_wins++;
                AchievementsManager.getInstance().checkPlayer(player, Enums.AchievementType.NORMAL_WINS, playerData.normal_wins);
                RanksManager.getInstance().addExp(player, Config.getInstance().expPerNormalWin);
            }
            // Coins scale with the player's modifier; e.g. 50 per win with modifier 2 pays 100 and
            // adds the (x2) note.
            int coins = Config.getInstance().coinsPerWin * playerData.modifier;
            playerData.addCoins(player, coins);
            player.sendMessage(Customization.getInstance().messages.get("Arena-Win-Prize").replace("%coins%", String.valueOf(coins)) + ChatColor.YELLOW + (playerData.modifier > 1 ? " (x" + playerData.modifier + ")" : ""));
            for (String command : Config.getInstance().executed_commands_player_win)
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", player.getName()).replace("%world%", worldName));
            TitleManager.getInstance().sendTitle(player, playerWinTitle);
            if (CustomMapsManager.getInstance().isRegistered("winnerMap"))
                player.getInventory().setItem(0, CustomMapsManager.getInstance().getRegisteration("winnerMap"));
            if (!playerData.selectedCelebration.isEmpty())
                CelebrationsManager.getInstance().startCelebration(playerData.selectedCelebration, player, this);

            // Surviving with bounties on them pays their total to the winner and clears them.
            int bountyPrice = playerData.getTotalBounty();
            if (bountyPrice > 0) {
                playerData.addCoins(player, bountyPrice);
                player.sendMessage(Customization.getInstance().messages.get("Bounty-Survive").replace("%bounty%", String.valueOf(bountyPrice)));
                playerData.bounties.clear();
            }
        }

        // winners stays empty only when aliveTeams was empty.
        if (winners.isEmpty()) {
            stop();
            return;
        }

        List<String> finalWinningPlayers = winners;
        task = new BukkitRunnable() {
            // Counts down from endingLength once a second, launching fireworks at winners on every
            // other tick, and calls stop at 0.
            int seconds = Config.getInstance().endingLength;
            boolean fireworks = true;

            @Override
            public void run() {
                scoreboard.update(null, Arena.this, "current_event_timer", seconds);
                if (fireworks) {
                    for (Player player : getPlayers())
                        if (finalWinningPlayers.contains(player.getName()))
                            Utils.fireWorkEffect(player.getLocation(), true);
                    fireworks = false;
                } else fireworks = true;
                if (seconds == 0)
                    stop();
                seconds--;
            }
        }.runTaskTimer(BattleRoyaleX.getInstance(), 0, 20);
    }


    /**
     * Returns the arena to idle. On one-game-per-server setups everyone is sent to the hub and the
     * restart command runs a second later, skipping the reset below. Otherwise players go back to
     * the lobby, per-game collections are cleared, teams and border are rebuilt, changed blocks
     * and entities are rolled back, and state returns to WAITING or DISABLED.
     */
    public void stop() {
        List<Player> players = getAllPlayers();
        Bukkit.getPluginManager().callEvent(new BRArenaStopEvent(name, worldName, players));

        for (String command : Config.getInstance().executed_commands_arena_end)
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%world%", worldName).replace("%arena%", name));

        if (BattleRoyaleX.getInstance().isOneGamePerServer()) {
            ByteArrayDataOutput message = ByteStreams.newDataOutput();
            // The BungeeCord plugin channel takes the Connect subcommand followed by the target
            // server name, both written as UTF strings.
            message.writeUTF("Connect");
            message.writeUTF(Config.getInstance().bungee_mode_hub);
            for (Player player : players)
                player.sendPluginMessage(BattleRoyaleX.getInstance(), "BungeeCord", message.toByteArray());
            new BukkitRunnable() {
                @Override
                public void run() {
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), BattleRoyaleX.getInstance().getConfig().getString("Bungee-Mode.restart-command"));
                }
            }.runTaskLater(BattleRoyaleX.getInstance(), 20);
            return;
        }

        // Cancels the ending timer on this path and swaps back to a lobby scoreboard.
        cancelTask();
        createScoreboard(true);
        if (scenario != null) scenario.unregisterArena(this);

        for (Player player : players) {
            PlayerData playerData = BattleRoyaleX.getInstance().playerData.get(player.getName());
            playerData.arena = null;
            BattleRoyaleX.getInstance().lobbyPlayers.add(player.getName());
            if (!BattleRoyaleX.getInstance().protectedPlayers.contains(player.getName()))
                BattleRoyaleX.getInstance().protectedPlayers.add(player.getName());

            // Visibility is restored pairwise so spectators hidden during the game are visible
            // again.
            for (Player player2 : players) {
                player.showPlayer(player2);
                player2.showPlayer(player);
            }
            // Max health goes back to 20, undoing any health vote applied in start.
            player.setMaxHealth(20);
            player.teleport(BattleRoyaleX.getInstance().lobbyLocation);
            playerData.clearPlayer(player);
            playerData.cancelBounty(player.getName());
        }
        this.players.clear();
        spectators.clear();
        killers.clear();
        scoreboard.update(null, this, "date", date = ChatColor.GRAY + new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        activeRenderers.clear();
        deathChests.clear();
        extractionChests.clear();
        votesManager.reset();
        instantiateTeamsList();
        // Resets the shared world border to the initial size around the map centre.
        this.worldBorder = createBorder(Bukkit.getWorld(worldName), mapCenterX, mapCenterZ, worldBorderInitialSize);
        // Uses openedChests and modifiedBlocks and clears them itself, along with vehicles and
        // world entities.
        rollback();
        state = enabled ? Enums.ArenaState.WAITING : Enums.ArenaState.DISABLED;
        updateItem();

        if (BattleRoyaleX.getInstance().isOneGamePerServer())
            for (Player player : Utils.getOnlinePlayers())
                join(player);
    }

    /**
     * Broadcasts the death message and fires the death event, then handles the player by mode: in
     * Normal mode they become a spectator and may end the match; in other modes they respawn from
     * the sky with the items and armour saved in PAData.
     */
    public void kill(Player p, PAData padata, String message) {
        List<Player> allPlayers = getAllPlayers();
        for (Player all : allPlayers) {
            all.sendMessage(message);
        }
        Bukkit.getPluginManager().callEvent(new BRPlayerDeathEvent(p, name, worldName, allPlayers));

        // The player leaves their team and players for spectators, and a team emptied by this
        // death is dropped from aliveTeams.
        if (mode.equals(Enums.ArenaMode.Normal)) {
            BattleRoyaleX.getInstance().protectedPlayers.add(p.getName());
            CustomTeam team = padata.team;
            team.players.remove(p.getName());
            if (team.players.isEmpty())
                aliveTeams.remove(team);
            players.remove(p.getName());
            spectators.add(p.getName());
            // Without a spectator spawn the player stays where they died.
            if (spectatorsLocation != null)
                p.teleport(spectatorsLocation);
            TitleManager.getInstance().sendTitle(p, Customization.getInstance().titles.get("Player-Spectate"));
            scoreboard.update(null, this, "players", players.size());
            if (Config.getInstance().useGameMode3ForSpectators) {
                p.setGameMode(GameMode.SPECTATOR);
                p.sendMessage(Customization.getInstance().messages.get("Spectator-Tip"));
            } else {
                for (Player player : allPlayers)
                    player.hidePlayer(p);
                // Two ticks later, if the player is still spectating, they are dismounted, cleared
                // of effects, fire and velocity, and then turned into a spectator.
                Bukkit.getScheduler().scheduleSyncDelayedTask(BattleRoyaleX.getInstance(), new Runnable() {
                    @Override
                    public void run() {
                        if (spectators.contains(p.getName())) {
                            if (p.getVehicle() != null) p.getVehicle().eject();
                            for (PotionEffect potionEffect : p.getActivePotionEffects())
                                p.removePotionEffect(potionEffect.getType());
                            p.setFireTicks(0);
                            p.setVelocity(new Vector());
                            Utils.makeSpectator(p);
                        }
                    }
                }, 2);
            }
            PlayerData playerData = BattleRoyaleX.getInstance().playerData.get(p.getName());
            playerData.games_played++;
            AchievementsManager.getInstance().checkPlayer(p, Enums.AchievementType.GAMES_PLAYED, playerData.games_played);
            // Fewer than two teams left ends the match; the ENDING check keeps a death during the
            // ending phase from calling finish again.
            if (aliveTeams.size() < 2 && !state.equals(Enums.ArenaState.ENDING))
                finish();
        } else {
            // Armour resets to the configured initial value and the cached data string is rebuilt
            // so the action bar shows it.
            padata.armor = Config.getInstance().initialArmor;
            padata.updateDataString();
            // Runs every 2 ticks after a 2-tick delay: the first run teleports to a random point
            // at height 256 inside the border and restores the saved inventory and armour, and the
            // second opens a parachute and ends the task. Leaving the arena in between cancels it.
            new BukkitRunnable() {
                boolean firstRun = true;

                @Override
                public void run() {
                    if (!players.containsKey(p.getName())) {
                        cancel();
                        return;
                    }
                    if (firstRun) {
                        p.teleport(getRandomHighLocation());
                        p.getInventory().setContents(padata.downedItems);
                        p.getInventory().setArmorContents(padata.downedArmor);
                        padata.downedItems = null;
                        padata.downedArmor = null;
                        firstRun = false;
                    } else {
                        BattleRoyaleX.getInstance().openParachute(p);
                        cancel();
                    }
                }
            }.runTaskTimer(BattleRoyaleX.getInstance(), 2, 2);
        }
    }

    /**
     * Random block column inside the current border square, inclusive at both edges, at y 256.
     * Example: a border of 400 around 0,0 gives radius 200 and x and z in -200..200.
     */
    public Location getRandomHighLocation() {
        World world = Bukkit.getWorld(worldName);
        int borderRadius = (int) (worldBorder.getSize() / 2);
        int minX = mapCenterX - borderRadius;
        int maxX = mapCenterX + borderRadius;
        int minZ = mapCenterZ - borderRadius;
        int maxZ = mapCenterZ + borderRadius;
        int x = minX + Utils.random.nextInt(maxX - minX + 1);
        int z = minZ + Utils.random.nextInt(maxZ - minZ + 1);
        return new Location(world, x, 256, z);
    }

    /**
     * Carries players along the route on invisible sheep: each player rides a mount of their own,
     * and one extra main mount tracks progress and anchors the Bus model. All mounts get the same
     * velocity each tick until the main mount is farther from the start than the route length;
     * then riders are ejected and the mounts and Bus removed.
     */
    public void startBus(Location[] route, List<Player> players) {
        float fixedSpeed = 1.0f;
        // Direction from start to finish; it is normalized before Y is zeroed, so its horizontal
        // length is exactly 1 only when both ends are at the same height.
        Vector v = route[1].clone().subtract(route[0]).toVector().normalize().setY(0).multiply(fixedSpeed);
        List<LivingEntity> rides = new ArrayList<>();

        for (Player player : players) {
            player.teleport(route[0]);
            // Each mount is tagged BRX_BUS, and riders are hidden from one another while the ride
            // lasts.
            LivingEntity ride = (LivingEntity) player.getWorld().spawnEntity(player.getLocation(), EntityType.SHEEP);
            ride.setMetadata("BRX_BUS", new FixedMetadataValue(BattleRoyaleX.getInstance(), null));
            rides.add(ride);
            for (Player all : players)
                player.hidePlayer(all);
        }
        // The main mount has no passenger; its position drives the Bus model and the end check.
        LivingEntity mainRide = (LivingEntity) route[0].getWorld().spawnEntity(route[0], EntityType.SHEEP);
        mainRide.setMetadata("BRX_BUS", new FixedMetadataValue(BattleRoyaleX.getInstance(), null));
        rides.add(mainRide);
        // Invisibility of 99999 ticks on every mount, so only the Bus model is seen.
        PotionEffect invis = new PotionEffect(PotionEffectType.INVISIBILITY, 99999, 999999);
        for (LivingEntity mount : rides)
            mount.addPotionEffect(invis);
        // Passengers are mounted at once when the plugin flags offHandAvailable, otherwise two
        // ticks later.
        if (BattleRoyaleX.getInstance().offHandAvailable) {
            int i = 0;
            for (Player player : players) {
                rides.get(i++).setPassenger(player);
            }
        } else {
            new BukkitRunnable() {
                @Override
                public void run() {
                    int i = 0;
                    for (Player player : players) {
                        rides.get(i++).setPassenger(player);
                    }
                }
            }.runTaskLater(BattleRoyaleX.getInstance(), 2);
        }
        // The Bus model starts at the main mount facing along the travel direction.
        Location mainRideLocation = mainRide.getLocation().setDirection(v);
        Bus bus = new Bus(mainRideLocation);

        new BukkitRunnable() {
            int counter = 0;
            // Squared route length truncated to int, compared with squared distances so no square
            // roots are needed.
            final int initialDistance = (int) route[1].distanceSquared(route[0]);
            // The model sits one step ahead along v and half a block above the main mount.
            final Vector busAddedVector = v.clone().multiply(1 / fixedSpeed).add(new Vector(0, 0.5, 0));
            // A random tilt of up to 0.08 per axis, added to the model's facing on every tenth
            // tick.
            final float correctionFactor = Utils.random.nextFloat() * 0.08f;

            @Override
            public void run() {
                for (Entity mount : rides)
                    mount.setVelocity(v);

                counter++;
                // Every 10 ticks: the sound, the deploy hint on riders' action bars and the
                // end-of-route check.
                if (counter == 10) {
                    Bukkit.getWorld(worldName).playSound(mainRide.getLocation(), SoundsManager.WOLF_SHAKE, 1, 1);
                    if (TitleManager.getInstance().isActionBarEnabled()) {
                        for (Entity mount : rides)
                            if (mount.getPassenger() != null) {
                                Player player = (Player) mount.getPassenger();
                                TitleManager.getInstance().sendForcedActionBar(player, ChatColor.YELLOW + "Press shift to deploy!", BattleRoyaleX.getInstance().playerData.get(player.getName()));
                            }
                    }
                    bus.moveTo(mainRide.getLocation().add(busAddedVector).setDirection(v.clone().add(new Vector(correctionFactor, correctionFactor, correctionFactor))));
                    // Continues while the main mount exists and is no farther from the start than
                    // the route length; e.g. a 200-block route stores 40000 and ends once the
                    // squared distance passes it.
                    if (mainRide.isValid() && !(mainRide.getLocation().distanceSquared(route[0]) > initialDistance)) {
                        counter = 0;
                    } else {
                        cancel();
                        for (Entity mount : rides) {
                            mount.eject();
                            mount.remove();
                        }
                        bus.destroy();
                    }
                } else bus.moveTo(mainRide.getLocation().add(busAddedVector).setDirection(v));
            }
        }.runTaskTimer(BattleRoyaleX.getInstance(), 1, 1);
    }

    /**
     * Builds a chest at the point with a nine-block fence column above it and a Bus model ten
     * blocks up. Original block states are saved only when not yet recorded, so rollback restores
     * the pre-game blocks, and the chest is listed in extractionChests.
     */
    @SuppressWarnings("deprecation")
    public void constructExtractionPoint(Location center) {
        Block centerBlock = center.getBlock();
        if (!modifiedBlocks.containsKey(centerBlock.getLocation()))
            modifiedBlocks.put(centerBlock.getLocation(), centerBlock.getState());
        centerBlock.setType(Material.CHEST);
        extractionChests.add(centerBlock.getLocation());
        new Bus(centerBlock.getLocation().add(0, 10, 0));
        Material fenceMaterial = XMaterial.ACACIA_FENCE.parseMaterial();
        for (int i = 1; i < 10; i++) {
            Block block = centerBlock.getLocation().add(0, i, 0).getBlock();
            if (!modifiedBlocks.containsKey(block.getLocation()))
                modifiedBlocks.put(block.getLocation(), block.getState());
            block.setType(fenceMaterial);
        }
    }


    /**
     * Picks cells in the 10 by 10 area at offsets 0 to 9 from the location, each with a 1 in 15
     * chance, so about 6 or 7 on average and possibly none. Falling sand lands on one cell per
     * second from carepackageHeight above, tagged with the arena name and set not to drop an item;
     * the task stops when the cells run out or the match leaves INGAME.
     */
    public void spawnSupplyDrop(Location location) {
        List<Location> locations = new ArrayList<>();
        for (int x = 0; x < 10; x++) {
            for (int z = 0; z < 10; z++) {
                if (Utils.random.nextInt(15) == 0)
                    locations.add(location.clone().add(new Vector(x, 0, z)));
            }
        }
        Iterator<Location> iterator = locations.iterator();

        new BukkitRunnable() {
            @Override
            public void run() {
                if (!iterator.hasNext() || !state.equals(Enums.ArenaState.INGAME)) {
                    cancel();
                    return;
                }
                FallingBlock block = location.getWorld().spawnFallingBlock(iterator.next().add(0, Config.getInstance().carepackageHeight, 0), Material.SAND, (byte) 0);
                block.setDropItem(false);
                block.setMetadata("BRX_SUPPLY-DROP", new FixedMetadataValue(BattleRoyaleX.getInstance(), name));
            }
        }.runTaskTimer(BattleRoyaleX.getInstance(), 0, 20);
    }


    public List<Map.Entry<String, Integer>> getTopKillers() {
        // Pads killers with NA-1, NA-2 and so on at zero kills until it holds at least three
        // entries, since finish reads the first three; the padding stays in the map until stop
        // clears it.
        int i = 1;
        while (killers.size() < 3)
            killers.put("NA-" + i++, 0);
        List<Map.Entry<String, Integer>> list = new LinkedList<>(killers.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                // Reversed subtraction sorts by kills, highest first.
                return (o2.getValue() - o1.getValue());
            }
        });
        return list;
    }


    public List<Player> getEnemies(Player p) {
        List<Player> enemies = new ArrayList<>();
        // p must be a living player of this arena, since its team is read from players.
        CustomTeam myTeam = players.get(p.getName()).team;
        for (Player player : getPlayers()) {
            if (!myTeam.players.contains(player.getName()))
                enemies.add(player);
        }
        return enemies;
    }


    /**
     * Undoes the match's changes to the world: empties opened chests, restores recorded blocks,
     * removes corpses and vehicles, and clears entities.
     */
    public void rollback() {
        for (Location chest : openedChests)
            if (chest.getBlock().getType().equals(Material.CHEST)) {
                ((Chest)chest.getBlock().getState()).getInventory().clear();
                // With realistic chests on, the chest is also played closed.
                if (Config.getInstance().realisticChests)
                    RealisticItems.getInstance().playChestAnimation(chest.getBlock(), false);
            }
        openedChests.clear();
        // A forced update writes each saved original block back, whatever now stands there.
        for (BlockState bs : modifiedBlocks.values())
            bs.update(true);
        modifiedBlocks.clear();
        // Corpses are cleared only when the CorpseReborn integration is enabled.
        if (BattleRoyaleX.getInstance().CorpseRebornEnabled)
            CorpseAPI.removeAllCorpses(Bukkit.getWorld(worldName));
        for (VehicleEntity vehicleEntity : spawnedVehicles)
            vehicleEntity.deconstruct(null, null);
        spawnedVehicles.clear();
        // Removes every non-player entity in the arena world, not only those the match spawned.
        for (Entity entity : Bukkit.getWorld(worldName).getEntities())
            if (!entity.getType().equals(EntityType.PLAYER))
                entity.remove();
    }


    public void sendDataBar(Player player, boolean forced) {
        // Shows the player's cached armour and cash line, through the forced action bar together
        // with their PlayerData or the soft one otherwise; the player must be in players.
        if (forced)
            TitleManager.getInstance().sendForcedActionBar(player, players.get(player.getName()).getDataString(), BattleRoyaleX.getInstance().playerData.get(player.getName()));
        else TitleManager.getInstance().sendSoftActionBar(player, players.get(player.getName()).getDataString());
    }



    // - - - - PAData Class - - - - //

    public class PAData {
        public int votingCategory;
        public CustomTeam team;
        /**
         * Starts at 200; updateDataString must be called after changing it directly, because the
         * action-bar text is cached.
         */
        public int cash;
        /**
         * setArmor keeps the cached data string in step with this value.
         */
        double armor;
        public int killstreak;
        public LivingEntity downed_chicken;
        public ArrayList<ItemStack> customCrafted = new ArrayList<>();
        /**
         * Saved when downed, then restored and set back to null by kill's respawn task.
         */
        public ItemStack[] downedItems;
        public ItemStack[] downedArmor;
        public long lastChannelingTime;
        public BukkitTask channelingTask;

        String dataString;

        /**
         * New players start with the configured initial armour and 200 cash, and the data string
         * is built at once so getDataString does not return null.
         */
        public PAData(CustomTeam team) {
            this.team = team;
            this.armor = Config.getInstance().initialArmor;
            this.cash = 200;
            updateDataString();
        }

        public double getArmor() {
            return armor;
        }

        public void setArmor(double armor) {
            this.armor = armor;
            updateDataString();
        }

        public void updateDataString() {
            // Armour is drawn against the configured maximum by Utils.getArmorString.
            dataString = ChatColor.GRAY + "Armor: " + ChatColor.YELLOW + Utils.getArmorString(armor, Config.getInstance().maxArmor) + " " + ChatColor.GRAY + "Cash: " + ChatColor.GREEN + "$" + cash;
        }

        public String getDataString() {
            return dataString;
        }
    }



    // - - - - CustomTeam Class - - - - //

    public class CustomTeam {
        /**
         * Member names; finish hands this same list out as the winners.
         */
        public ArrayList<String> players;
        /**
         * Team number shown as Team N, starting at 1.
         */
        public int name;
        /**
         * Selector page index rather than a unique team id; together with slot it places the
         * team's item.
         */
        public int id;
        public int slot;
        public int kills;
        public int cash;

        public CustomTeam(int name, int id, int slot) {
            this.name = name;
            this.id = id;
            this.slot = slot;
            this.players = new ArrayList<>();
            this.kills = 0;
        }

        /**
         * Redraws the team's chest item with its fill against teamSize and one lore line per
         * member.
         */
        public void updateItem(SmartInventory inventory) {
            ItemStackBuilder builder = new ItemStackBuilder(Material.CHEST).setName("Team " + name).addLore(ChatColor.GRAY + " - Players: " + ChatColor.WHITE + players.size() + "/" + teamSize, " ");
            for (String player : players)
                builder.addLore(ChatColor.GRAY + " - " + player);
            inventory.setItem(id, slot, builder.build());
        }
    }


}
