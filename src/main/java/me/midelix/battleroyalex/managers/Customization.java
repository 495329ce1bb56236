/*
 * Reads every player-facing string and GUI item from the given config, translating '&' colour
 * codes, and keeps them in public fields behind a static instance. The prefix is read first
 * because it is prepended to chat messages, death messages, kill messages and the suicide line,
 * but not to inventory, title, lore or scoreboard text. Besides filling its own fields, the
 * constructor writes a display string into every Enums.ArenaState constant, so building a new
 * instance changes that shared state. The items map combines config-defined items with five fixed
 * GUI items and is the source Config uses to fill hotbar slots, so this class must be built before
 * Config.
 */
package me.midelix.battleroyalex.managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.midelix.battleroyalex.utils.Enums;
import me.midelix.battleroyalex.utils.ItemStackBuilder;
import me.midelix.battleroyalex.utils.Utils;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class Customization {
    private static Customization instance;
    /**
     * Already colour-translated; later strings add it in front of their own translated text.
     */
    public String prefix;
    //Customizable Messages And Content
    public HashMap<String,String> messages; //Strings
    public HashMap<String,String> inventories; //Strings
    public HashMap<String,String> titles; //Strings
    public HashMap<String,String> lores; //Strings
    public HashMap<String,String> deathMessages;
    public HashMap<String,String> stats;
    public List<String> matchConclusion; //Strings
    public List<String> holographicStats; //Strings
    public List<String> killMessages; //Strings
    public List<String> arenaSettings; //Strings
    public List<String> normalArenaStart; //Strings
    public List<String> plunderArenaStart; //Strings

    public String player_suicide,signs_title,signs_leave,signs_autojoin,signs_join,leaderboard_title,signs_arena_players;
    public ChatColor signs_arena_color,leaderboard_stat_color;

    public String lobby_scoreboard_title,arena_lobby_scoreboard_title,arena_game_scoreboard_title;
    public String[] lobbyScoreboard,arenaLobbyScoreboard,arenaGameScoreboard;
    public String statsInventoryStat,statsInventoryValue;
    public String holographicLeaderboardHeader,holographicLeaderboardBody,holographicLeaderboardFooter;

    public HashMap<String,ItemStack> items; //Items

    public Customization(FileConfiguration config){
        instance=this;

        prefix = colorize(config.getString("prefix"));

        messages = new HashMap<>();

        for(String id : config.getConfigurationSection("Messages").getKeys(false))
            messages.put(id,prefix + colorize(config.getString("Messages." + id)));

        deathMessages = new HashMap<>();

        // PLAYER is skipped because it is a subsection (OTHER list and SUICIDE) handled below.
        // Other keys are stored upper-cased, so "fall" is found as "FALL".
        for(String key : config.getConfigurationSection("Death-Messages").getKeys(false)){
            if(!key.equalsIgnoreCase("PLAYER"))
                deathMessages.put(key.toUpperCase(),prefix + colorize(config.getString("Death-Messages." + key)));
        }

        // Each kill message gets the prefix, like the other chat messages.
        killMessages = new ArrayList<>();
        for(String killMessage : config.getStringList("Death-Messages.PLAYER.OTHER"))
            killMessages.add(prefix + colorize(killMessage));

        player_suicide = prefix + colorize(config.getString("Death-Messages.PLAYER.SUICIDE"));

        stats = new HashMap<>();

        for(String key : config.getConfigurationSection("Stats").getKeys(false))
            stats.put(key,colorize(config.getString("Stats." + key)));

        arenaSettings = new ArrayList<>();
        for(String setting : config.getStringList("Arena-Settings"))
            arenaSettings.add(colorize(setting));

        matchConclusion = new ArrayList<>();
        for(String conclusion : config.getStringList("Match-Conclusion"))
            matchConclusion.add(colorize(conclusion).replace("%star%",Enums.SPECIAL_CHARACTER.STAR.toString()));

        normalArenaStart = new ArrayList<>();
        for(String normalStart : config.getStringList("Normal-Mode-Start"))
            normalArenaStart.add(colorize(normalStart).replace("%star%",Enums.SPECIAL_CHARACTER.STAR.toString()));

        plunderArenaStart = new ArrayList<>();
        for(String plunderStart : config.getStringList("Plunder-Mode-Start"))
            plunderArenaStart.add(colorize(plunderStart).replace("%star%",Enums.SPECIAL_CHARACTER.STAR.toString()));

        holographicStats = new ArrayList<>();
        for(String stat : config.getStringList("Holographic-Stats"))
            holographicStats.add(colorize(stat).replace("%arrow%",Enums.SPECIAL_CHARACTER.ARROW.toString()));

        inventories = new HashMap<>();

        for(String key: config.getConfigurationSection("Inventories").getKeys(false))
            inventories.put(key,colorize(config.getString("Inventories." + key)));

        titles = new HashMap<>();

        for(String id: config.getConfigurationSection("Titles").getKeys(false))
            titles.put(id,colorize(config.getString("Titles." + id)));

        lores = new HashMap<>();

        for(String id : config.getConfigurationSection("Lores").getKeys(false))
            lores.put(id,colorize(config.getString("Lores." + id)));

        // Assigns into the enum constants themselves, so every user of ArenaState sees these
        // values. A missing "States.<NAME>" key is passed to colorize as null.
        for(Enums.ArenaState state : Enums.ArenaState.values())
            state.value=colorize(config.getString("States." + state.name()));

        // Here %pointedstar% is replaced before colour translation. Each scoreboard array is sized
        // from one call to getStringList and filled from a second call to it.
        this.lobby_scoreboard_title=colorize(config.getString("Scoreboards.Lobby.Title").replace("%pointedstar%",String.valueOf(Enums.SPECIAL_CHARACTER.POINTED_STAR)));
        this.lobbyScoreboard=new String[config.getStringList("Scoreboards.Lobby.Content").size()];
        int lobbyScoreboardIndex=0;
        for(String line : config.getStringList("Scoreboards.Lobby.Content"))
            this.lobbyScoreboard[lobbyScoreboardIndex++] = colorize(line);

        this.arena_lobby_scoreboard_title=colorize(config.getString("Scoreboards.Arena-Lobby.Title").replace("%pointedstar%",String.valueOf(Enums.SPECIAL_CHARACTER.POINTED_STAR)));
        this.arenaLobbyScoreboard=new String[config.getStringList("Scoreboards.Arena-Lobby.Content").size()];
        int arenaLobbyScoreboardIndex=0;
        for(String line : config.getStringList("Scoreboards.Arena-Lobby.Content"))
            this.arenaLobbyScoreboard[arenaLobbyScoreboardIndex++] = colorize(line);

        this.arena_game_scoreboard_title=colorize(config.getString("Scoreboards.Arena-Game.Title").replace("%pointedstar%",String.valueOf(Enums.SPECIAL_CHARACTER.POINTED_STAR)));
        this.arenaGameScoreboard=new String[config.getStringList("Scoreboards.Arena-Game.Content").size()];
        int arenaGameScoreboardIndex=0;
        for(String line : config.getStringList("Scoreboards.Arena-Game.Content"))
            this.arenaGameScoreboard[arenaGameScoreboardIndex++] = colorize(line);

        this.statsInventoryStat=colorize(config.getString("Stats-Inventory-Styling.Stat"));

        this.statsInventoryValue=colorize(config.getString("Stats-Inventory-Styling.Value"));

        this.holographicLeaderboardHeader=colorize(config.getString("Holographic-Leaderboard-Styling.Header"));
        this.holographicLeaderboardBody=colorize(config.getString("Holographic-Leaderboard-Styling.Body"));
        this.holographicLeaderboardFooter=colorize(config.getString("Holographic-Leaderboard-Styling.Footer"));

        this.signs_title=colorize(config.getString("Signs.Title"));
        this.signs_leave=colorize(config.getString("Signs.Leave"));
        this.signs_autojoin=colorize(config.getString("Signs.Autojoin"));
        this.signs_join=colorize(config.getString("Signs.Join"));
        // Resolves a colour from the configured code character, so "b" gives AQUA.
        this.signs_arena_color=ChatColor.getByChar(config.getString("Signs.Arena-Color"));
        this.signs_arena_players=colorize(config.getString("Signs.Arena-Players"));
        this.leaderboard_title=colorize(config.getString("Signs.Leaderboard-Title"));
        this.leaderboard_stat_color=ChatColor.getByChar(config.getString("Signs.Leaderboard-Stat-Color"));

        items = new HashMap<>();
        // Keys here are the item names Config looks up for hotbar slots. The five fixed entries
        // below are added afterwards, so they replace any config item with the same name.
        for(String s : config.getConfigurationSection("Items").getKeys(false))
            items.put(s,Utils.getItemStack(config.getString("Items." + s),false,true));
        items.put("Pane",new ItemStackBuilder(XMaterial.GRAY_STAINED_GLASS_PANE.parseItem()).setName(ChatColor.DARK_GRAY + " ").build());
        items.put("Green Pane",new ItemStackBuilder(XMaterial.LIME_STAINED_GLASS_PANE.parseItem()).setName(ChatColor.DARK_GRAY + " ").build());
        items.put("Save",new ItemStackBuilder(Material.DIAMOND).setName(ChatColor.AQUA + "Save & Apply").build());
        items.put("Plus",new ItemStackBuilder(XMaterial.LIME_STAINED_GLASS_PANE.parseItem()).setName(ChatColor.GREEN + "+").build());
        items.put("Minus",new ItemStackBuilder(XMaterial.RED_STAINED_GLASS_PANE.parseItem()).setName(ChatColor.RED + "-").build());
    }

    /**
     * Turns '&' colour codes into Minecraft's section-sign codes, so "&aHi" becomes green "Hi".
     */
    private String colorize(String s){
        return ChatColor.translateAlternateColorCodes('&',s);
    }

    /**
     * Returns null until a Customization has been built; Config depends on it being set.
     */
    public static Customization getInstance() {
        return instance;
    }
}
