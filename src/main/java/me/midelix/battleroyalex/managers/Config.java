/*
 * Loads the plugin's main config, plus the styling section of achievements.yml, into public fields
 * once, when the constructor runs, and registers the new object as the shared instance. Several
 * values are reshaped on the way in: seconds become ticks, command lists are lower-cased, "N :
 * text" and "N :: text" lines become integer-keyed maps, and hotbar entries become 36-slot item
 * arrays. The constructor reads Customization's prefix and item map, so Customization must be
 * built before this class. It also builds a TitleManager from two flags, and on 1.16+ it rewrites
 * one key and saves the config file.
 */
package me.midelix.battleroyalex.managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.midelix.battleroyalex.BattleRoyaleX;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class Config {
    /**
     * Set by the constructor, so it holds the most recently built Config and stays null until one
     * is built.
     */
    private static Config instance;

    //General Settings
    public int startingCoins,endingLength,partyInvitationLength;
    /**
     * Held in ticks, not seconds (see the constructor).
     */
    public int broadcasterSendEvery;
    public boolean useUUID;
    public boolean loadSkinsOnSkulls;
    public boolean fireworksEnabled;
    public boolean lobbyScoreboard;
    public boolean displayRankInChat;
    public boolean allowSpectatorJoin;
    public boolean useGameMode3ForSpectators;
    public boolean showHealthOnBowHit;
    public boolean spectatorsChat;
    public boolean arenaChat;
    public boolean lobbyChat;
    public boolean teleportOwnedMobs;
    public boolean disableNaturalMobSpawning;
    public boolean giveAllKitsCompass;
    public boolean disableHunger;
    public boolean loadChunksOnWorldLoadImmediately;

    //Rewards
    public int coinsPerKill;
    public int coinsPerWin;
    public int expPerDeath;
    public int minExpPerKill;
    public int maxExpPerKill;
    public int expPerNormalWin;
    public int expPerPlunderWin;

    //Realistic Settings
    public boolean realisticDrops;
    public boolean realisticChests;

    //Quality Armory Settings
    public int qualityArmoryMaxBodyShotDamage;
    public int qualityArmoryHeadShotDamage;

    //Armour
    public int initialArmor;
    public int maxArmor;
    public int armorRefillAmount;

    public double selling_value;
    public double bleedingDamage;
    public double parachuteVerticalSpeed;
    public double parachuteGeneralSpeedModifier;
    public boolean parachuteChicken;
    public int carepackageHeight,carepackageTime;
    public boolean carepackageExplosion;

    public String defaultKit;

    /**
     * Integer list taken as is from the config.
     */
    public List<Integer> broadcastTime;
    public List<String> allowedCommands;
    public List<String> commandAliases;
    public int party_default_slots;
    /**
     * Maps a slot count to the text after the first " : " in a "Party.More-Slots" entry, so "10 :
     * abc" stores 10 -> "abc".
     */
    public HashMap<Integer,String> party_custom_slots;
    public int loadouts_default_amount;
    /**
     * Same "N : text" layout as the party slots, read from "Loadouts.More-Loadouts".
     */
    public HashMap<Integer,String> loadouts_more_loadouts;
    public List<String> executed_commands_player_win;
    public List<String> executed_commands_arena_countdown;
    public List<String> executed_commands_arena_start;
    public List<String> executed_commands_arena_end;
    //Bungeecord
    public boolean bungee_mode_enabled;
    public String bungee_mode_hub;

    //Ranks Config
    public int first_rank_exp;
    public double rank_modifier;
    public int max_rank;
    /**
     * Rank level to the list of every piece after the level in a "Ranks.Commands" entry.
     */
    public HashMap<Integer,List<String>> rankCommands;
    //Killstreaks
    public HashMap<Integer,List<String>> killstreaks;

    //Scoreboard Title Animation
    public boolean scoreboardTitleAnimationEnabled;
    public int scoreboardTitleAnimationInterval;
    public List<String> scoreboardTitleAnimationFrames;

    //Hotbar item layouts, one 36-slot array per configured container
    public HashMap<String,ItemStack[]> hotbarItems;

    //Achievements
    public Material achievementLocked;
    public Material achievementUnlocked;
    public String achievementLockedLore;
    public String achievementUnlockedLore;
    public String achievementDescription;
    public String achievementPrize;

    //Play Again Message
    boolean playAgainMessage;
    String playAgainHeader;
    String playAgainFooter;
    List<String> playAgainContent;

    /**
     * Each value is read once here; later edits to the config take effect only when a new Config
     * is built.
     */
    public Config(){
        instance=this;
        FileConfiguration config = BattleRoyaleX.getInstance().getConfig();

        //General Settings
        useUUID = config.getBoolean("use-UUID");
        startingCoins = config.getInt("Starting-Coins");
        endingLength = config.getInt("Ending-Length");
        partyInvitationLength = config.getInt("Party-Invitation-Length");
        // Bukkit runs 20 ticks per second, so a configured 30 becomes 600 ticks.
        broadcasterSendEvery = 20*config.getInt("Broadcaster-Send-Every");
        useGameMode3ForSpectators = config.getBoolean("Use-GameMode-3-For-Spectators");
        loadSkinsOnSkulls = config.getBoolean("Load-Skins-On-Skulls");
        fireworksEnabled = config.getBoolean("Fireworks-Enabled");
        lobbyScoreboard = config.getBoolean("Lobby-Scoreboard");
        displayRankInChat = config.getBoolean("Display-Rank-In-Chat");
        allowSpectatorJoin = config.getBoolean("Allow-Spectator-Join");
        showHealthOnBowHit = config.getBoolean("Show-Health-On-Bow-Hit");
        teleportOwnedMobs = config.getBoolean("Teleport-Owned-Mobs");
        giveAllKitsCompass = config.getBoolean("Give-All-Kits-Compass");
        disableNaturalMobSpawning = config.getBoolean("Disable-Natural-Mob-Spawning");
        disableHunger = config.getBoolean("Disable-Hunger");
        loadChunksOnWorldLoadImmediately = config.getBoolean("Load-Chunks-On-World-Load-Immediately");
        // Lower-cased so the stored kit name does not depend on how it was capitalised in the
        // config; a missing key makes toLowerCase throw and stops construction.
        defaultKit = config.getString("Default-Kit").toLowerCase();

        //Separate Chats Settings
        spectatorsChat = config.getBoolean("Separate-Chats.Spectators");
        arenaChat = config.getBoolean("Separate-Chats.Arena-Players");
        lobbyChat = config.getBoolean("Separate-Chats.Lobby");

        //Misc Config
        selling_value = config.getDouble("Selling-Value");
        bleedingDamage = config.getDouble("Bleeding-Damage");
        parachuteVerticalSpeed = config.getDouble("Parachute.Vertical-Speed");
        parachuteGeneralSpeedModifier = config.getDouble("Parachute.General-Speed-Modifier");
        //The invisible chicken parachute is forced off on 1.16+
        if(XMaterial.supports(16)){
            config.set("Parachute.Ride-Invisible-Chicken",false);
            BattleRoyaleX.getInstance().saveConfig();
        }
        parachuteChicken = config.getBoolean("Parachute.Ride-Invisible-Chicken");
        carepackageHeight = config.getInt("Carepackage.Needed-Height");
        carepackageTime = config.getInt("Carepackage.Needed-Time");
        carepackageExplosion = config.getBoolean("Carepackage.Cause-Explosion");

        //Values
        broadcastTime=config.getIntegerList("Broadcast-Time");
        // Stored lower-cased, so anything matched against these lists must be lower-cased too.
        allowedCommands = new ArrayList<>();
        for(String cmd : config.getStringList("Allowed-Commands"))
            allowedCommands.add(cmd.toLowerCase());
        commandAliases = new ArrayList<>();
        for(String cmd : config.getStringList("Command-Aliases"))
            commandAliases.add(cmd.toLowerCase());

        //CoinsSystem Config
        coinsPerKill = config.getInt("Rewards.Coins-Per-Kill");
        coinsPerWin = config.getInt("Rewards.Coins-Per-Win");
        expPerDeath = config.getInt("Rewards.Exp-Per-Death");
        minExpPerKill = config.getInt("Rewards.Min-Exp-Per-Kill");
        maxExpPerKill = config.getInt("Rewards.Max-Exp-Per-Kill");
        expPerNormalWin = config.getInt("Rewards.Exp-Per-Normal-Win");
        expPerPlunderWin = config.getInt("Rewards.Exp-Per-Plunder-Win");

        //Realistic Config
        realisticDrops=config.getBoolean("Realistic-Items.Drops");
        realisticChests=config.getBoolean("Realistic-Items.Chests");

        //Quality Armory Config
        qualityArmoryMaxBodyShotDamage=config.getInt("Quality-Armory-Guns.Body-Shot-Max-Damage");
        qualityArmoryHeadShotDamage=config.getInt("Quality-Armory-Guns.Head-Shot-Damage");

        //Armour
        initialArmor=config.getInt("Armor.initial-armor");
        maxArmor=config.getInt("Armor.max-armor");
        armorRefillAmount=config.getInt("Armor.armor-refill-amount");

        //Party
        party_default_slots=config.getInt("Party.Default-Slots");
        party_custom_slots=new HashMap<>();
        for(String slot : config.getStringList("Party.More-Slots"))
            party_custom_slots.put(Integer.valueOf(slot.split(" : ")[0]),slot.split(" : ")[1]);

        //Loadouts
        loadouts_default_amount=Math.max(config.getInt("Loadouts.Default-Amount"),1);
        loadouts_more_loadouts=new HashMap<>();
        for(String loadouts : config.getStringList("Loadouts.More-Loadouts"))
            loadouts_more_loadouts.put(Integer.valueOf(loadouts.split(" : ")[0]),loadouts.split(" : ")[1]);

        //Executed-Commands
        executed_commands_player_win = config.getStringList("Executed-Commands.Player-Win");
        executed_commands_arena_countdown = config.getStringList("Executed-Commands.Arena-Countdown");
        executed_commands_arena_start = config.getStringList("Executed-Commands.Arena-Start");
        executed_commands_arena_end = config.getStringList("Executed-Commands.Arena-End");

        //Killstreaks
        killstreaks=new HashMap<>();
        // Only the first piece is the kill count, and every later piece is a command. For example
        // "5 :: a :: b" maps 5 -> [a, b], a bare "5" maps to an empty list, and a repeated count
        // replaces the earlier list.
        for(String killstreak : config.getStringList("Killstreaks")){
            String[] split = killstreak.split(" :: ");
            int killsNeeded = Integer.parseInt(split[0]);
            List<String> cmds = new ArrayList<>();
            for(int i = 1;i<split.length;i++)
                cmds.add(split[i]);
            killstreaks.put(killsNeeded,cmds);
        }

        //Bungeecord mode
        bungee_mode_enabled=config.getBoolean("Bungee-Mode.enabled");
        bungee_mode_hub=config.getString("Bungee-Mode.hub");

        //Ranks
        first_rank_exp=config.getInt("Ranks.First-Rank-Exp");
        rank_modifier=config.getDouble("Ranks.Rank-Modifier");
        max_rank=config.getInt("Ranks.Max-Rank");
        rankCommands=new HashMap<>();
        // Parsed like killstreaks but with the single " : " separator, so "3 : x : y" gives 3 ->
        // [x, y]. The string is split again on every loop pass.
        for(String rank : config.getStringList("Ranks.Commands")){
            int level = Integer.valueOf(rank.split(" : ")[0]);
            List<String> cmds = new ArrayList<>();
            for(int i = 1;i<rank.split(" : ").length;i++)
                cmds.add(rank.split(" : ")[i]);
            rankCommands.put(level,cmds);
        }

        //Scoreboard Title Animation
        scoreboardTitleAnimationEnabled=config.getBoolean("Scoreboard-Title-Animation.enabled");
        scoreboardTitleAnimationInterval=config.getInt("Scoreboard-Title-Animation.interval");
        scoreboardTitleAnimationFrames=new ArrayList<>();
        for(String frame : config.getStringList("Scoreboard-Title-Animation.frames"))
            scoreboardTitleAnimationFrames.add(ChatColor.translateAlternateColorCodes('&',frame));

        // Animating needs at least two frames, so with fewer the flag is forced off and a notice
        // is logged, even when the config already had it off. With two or more frames, the frame
        // count is logged only if the animation is enabled.
        if(scoreboardTitleAnimationFrames.size()<2){
            scoreboardTitleAnimationEnabled=false;
            Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + "Lobby scoreboard animation was disabled because there are not enough amount of frames!");
        }else if(scoreboardTitleAnimationEnabled){
            Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + "Scoreboard title animation has been enabled and it contains " + ChatColor.AQUA + scoreboardTitleAnimationFrames.size() + ChatColor.GRAY + " frame(s)!");
        }
        // The new TitleManager is not stored here.
        new TitleManager(config.getBoolean("Titles-Enabled"),config.getBoolean("Action-Bar-Enabled"));

        //Hotbar Items
        hotbarItems = new HashMap<>();
        // Each key under Hotbar-Items becomes its own array. Slots are 1-based in the config, so
        // slot 1 goes to index 0 and slot 36 to index 35; slot 0 or 37+ throws. Disabled items are
        // skipped, an item name not in Customization's item map stores null, and two items on one
        // slot leave the later one.
        for(String container : config.getConfigurationSection("Hotbar-Items").getKeys(false)){
            ItemStack[] content = new ItemStack[36];
            for(String item : config.getConfigurationSection("Hotbar-Items." + container).getKeys(false)){
                if(!config.getBoolean("Hotbar-Items." + container + "." + item + ".enabled"))
                    continue;
                content[config.getInt("Hotbar-Items." + container + "." + item + ".slot") - 1] = Customization.getInstance().items.get(item);
            }
            hotbarItems.put(container,content);
        }

        // Material.getMaterial returns null for a name it does not recognise, and that null is
        // kept as is.
        FileConfiguration achievementsConfig = FilesManager.getInstance().getConfig("achievements.yml");
        achievementLocked = Material.getMaterial(achievementsConfig.getString("Styling.Locked-Material"));
        achievementUnlocked = Material.getMaterial(achievementsConfig.getString("Styling.Unlocked-Material"));
        achievementLockedLore = ChatColor.translateAlternateColorCodes('&',achievementsConfig.getString("Styling.Locked-Lore"));
        achievementUnlockedLore = ChatColor.translateAlternateColorCodes('&',achievementsConfig.getString("Styling.Unlocked-Lore"));
        achievementDescription = ChatColor.translateAlternateColorCodes('&',achievementsConfig.getString("Styling.Name"));
        achievementPrize = ChatColor.translateAlternateColorCodes('&',achievementsConfig.getString("Styling.Prize"));

        // Play Again Message
        playAgainMessage = config.getBoolean("Play-Again-Message.enabled");
        // The header, content and footer are read and colour-translated only in this branch.
        if(playAgainMessage){
            playAgainHeader=ChatColor.translateAlternateColorCodes('&',config.getString("Play-Again-Message.header"));
            playAgainContent=new ArrayList<>();
            for(String line : config.getStringList("Play-Again-Message.content"))
                playAgainContent.add(ChatColor.translateAlternateColorCodes('&',line));
            playAgainFooter=ChatColor.translateAlternateColorCodes('&',config.getString("Play-Again-Message.footer"));
        }
    }

    /**
     * Returns null until a Config has been built.
     */
    public static Config getInstance() {
        return instance;
    }

}
