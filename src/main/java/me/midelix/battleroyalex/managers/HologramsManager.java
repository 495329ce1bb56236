/*
 * Places Holographic Displays holograms: one per player showing that player's own stats, kept in
 * PlayerData.hologram and placed at the shared stats location, plus one leaderboard hologram at
 * the leaderboard location. Setting either location to null deletes the matching holograms, and a
 * new location moves existing ones instead of rebuilding them. The leaderboard first shows a
 * loading line and is rebuilt by updateLeaderboard from the per-stat top entries it is given.
 */
package me.midelix.battleroyalex.managers;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.util.HashMap;
import java.util.Map;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.PlayerData;
import me.midelix.battleroyalex.utils.Enums;
import me.midelix.battleroyalex.utils.Utils;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class HologramsManager {

    public Hologram leaderboardHologram;
    /**
     * Null means no stats holograms; createStats returns early while it is unset.
     */
    public Location stats;
    public Location leaderboard;

    public void setStats(Location location) {
        stats = location;
        BattleRoyaleX plugin = BattleRoyaleX.getInstance();
        // The new location is applied to each player from Utils.getPlayers. Existing holograms are
        // moved, or deleted and cleared when the location is null, and a player without one gets
        // one built.
        for (Player player : Utils.getPlayers(plugin.players)) {
            PlayerData pd = plugin.playerData.get(player.getName());
            if (pd.hologram != null) {
                if (stats != null) pd.hologram.teleport(stats);
                else {
                    pd.hologram.delete();
                    pd.hologram = null;
                }
            } else createStats(player, pd);
        }
    }

    public void createStats(Player player, PlayerData pd) {
        if (stats == null) return;
        // The old hologram is deleted first, so a rebuild never leaves a second copy standing.
        if (pd.hologram != null) pd.hologram.delete();
        pd.hologram = HologramsAPI.createHologram(BattleRoyaleX.getInstance(), stats);
        // Visible only to its owner: hidden by default, with this player added explicitly.
        pd.hologram.getVisibilityManager().showTo(player);
        pd.hologram.getVisibilityManager().setVisibleByDefault(false);
        for (String line : Customization.getInstance().holographicStats) {
            // Lines without a '%' skip the replace chain and are appended unchanged. Coins are
            // read through pd.getCoins(player), not a stored field.
            if (line.contains("%"))
                line = line.replace("%player_name%", player.getName())
                        .replace("%kills%", String.valueOf(pd.kills))
                        .replace("%coins%", String.valueOf(pd.getCoins(player)))
                        .replace("%games_played%",	String.valueOf(pd.games_played))
                                        .replace("%deaths%", String.valueOf(pd.deaths))
                                        .replace("%normal_wins%", String.valueOf(pd.normal_wins))
                                        .replace("%plunder_wins%", String.valueOf(pd.plunder_wins))
                                        .replace("%projectiles_hit%", String.valueOf(pd.projectiles_hit))
                                        .replace("%player_exp%", String.valueOf(pd.player_exp))
                                        .replace("%player_rank%", String.valueOf(pd.player_rank))
                                        .replace("%blocks_placed%", String.valueOf(pd.blocks_placed))
                                        .replace("%blocks_broken%", String.valueOf(pd.blocks_broken));
            pd.hologram.appendTextLine(line);
        }
    }

    public void setLeaderboard(Location location, boolean startUpdater) {
        leaderboard = location;
        // Null deletes the hologram, and an existing hologram is only moved, so startUpdater is
        // ignored then. Only a freshly created hologram shows 'Loading...' and may start the
        // plugin's updater.
        if (leaderboard == null) {
            if (leaderboardHologram != null) {
                leaderboardHologram.delete();
                leaderboardHologram = null;
            }
            return;
        } else if (leaderboardHologram != null) {
            leaderboardHologram.teleport(leaderboard);
            return;
        }
        BattleRoyaleX plugin = BattleRoyaleX.getInstance();
        leaderboardHologram = HologramsAPI.createHologram(plugin, leaderboard);
        leaderboardHologram.appendTextLine(ChatColor.AQUA + "Loading...");
        if (startUpdater) plugin.startLeaderboardUpdater();
    }

    public void updateLeaderboard(HashMap<Enums.Stat, Map.Entry<String, Integer>> top) {
        // The hologram is deleted and recreated at the current leaderboard location on every
        // update rather than edited line by line.
        if (leaderboardHologram != null) leaderboardHologram.delete();
        BattleRoyaleX plugin = BattleRoyaleX.getInstance();
        Customization cc = Customization.getInstance();
        leaderboardHologram = HologramsAPI.createHologram(plugin, leaderboard);
        // Header and footer lines are left out when empty.
        if (!cc.holographicLeaderboardHeader.isEmpty())
            leaderboardHologram.appendTextLine(cc.holographicLeaderboardHeader);
        // One body line per stat in the map. HashMap order is unspecified, so rows can change
        // order between updates. %stat% takes the display name from Customization's stats map
        // under the enum constant's name.
        for (Enums.Stat stat : top.keySet()) {
            Map.Entry<String, Integer> entry = top.get(stat);
            leaderboardHologram.appendTextLine(cc.holographicLeaderboardBody
                    .replace("%stat%", cc.stats.get(stat.name()))
                    .replace("%player%", entry.getKey())
                    .replace("%score%", String.valueOf(entry.getValue())));
        }
        if (!cc.holographicLeaderboardFooter.isEmpty())
            leaderboardHologram.appendTextLine(cc.holographicLeaderboardFooter);
    }
}
