/*
 * Prints a status summary: player count, time left until the next leaderboard update, the server's
 * Bukkit version, and one line per loaded arena. Players are held to a cooldown of 5, but other
 * senders are not. Each arena line becomes clickable when a clickable text manager exists and the
 * sender is a player.
 */
package me.midelix.battleroyalex.commands.user;

import me.midelix.battleroyalex.Arena;
import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ListCommand extends SubCommand {

    public ListCommand() {
        super(null, true, null);
    }

    public boolean execute(BattleRoyaleX br, Customization c, CommandSender sender, String[] args) {
        // The cooldown lookup needs player data, so it runs only for players. Console senders skip
        // it.
        if (sender instanceof Player && br.playerData.get(sender.getName()).hasCooldown((Player) sender, "LIST_COMMAND", 5))
            return true;
        // One color is picked per call and used for every line, so the whole listing shares it.
        ChatColor randomColor = Utils.getRandomColor();
        sender.sendMessage(randomColor + "" + ChatColor.STRIKETHROUGH + "----------------" + ChatColor.YELLOW + " List " + randomColor + "" + ChatColor.STRIKETHROUGH + "----------------");
        sender.sendMessage(randomColor + " - " + ChatColor.YELLOW + "Players: " + ChatColor.GREEN + br.players.size());
        // The time left is the stored update time minus now, shown in whole seconds and whole
        // minutes. Integer division truncates, so 125000 ms shows as "125s (2m)". A past time
        // gives a negative value.
        sender.sendMessage(randomColor + " - " + ChatColor.YELLOW + "Next leaderboard update: " + (br.leaderboard_updater == null ? ChatColor.RED + "Task is off" : ChatColor.GREEN + String.valueOf((br.leaderboard_updater_time - System.currentTimeMillis()) / 1000) + ChatColor.AQUA + "s " + ChatColor.LIGHT_PURPLE + "(" + String.valueOf((br.leaderboard_updater_time - System.currentTimeMillis()) / 60000) + "m)"));
        sender.sendMessage(randomColor + " - " + ChatColor.YELLOW + "Bukkit: " + ChatColor.GREEN + Bukkit.getBukkitVersion());
        sender.sendMessage(randomColor + " - " + ChatColor.YELLOW + "Loaded arenas: " + ChatColor.GREEN + br.arenas.size());
        for (Arena arena : br.arenas.values()) {
            String line = randomColor + " - " + ChatColor.YELLOW + arena.name + " (" + arena.state + ChatColor.YELLOW + ")" + randomColor + " | Mode: " + ChatColor.RED + arena.mode.name() + randomColor + " | Players: " + ChatColor.LIGHT_PURPLE + arena.players.size() + randomColor + " | Min/Max players: " + ChatColor.GOLD + arena.minPlayers + "/" + arena.maxPlayers;
            // A clickable line runs "battleroyale join <arena>" when clicked. Without a manager,
            // or for a non-player sender, the plain text is sent instead.
            if (br.clickableTextManager != null && sender instanceof Player)
                br.clickableTextManager.sendMessage((Player) sender, line, "battleroyale join " + arena.name);
            else
                sender.sendMessage(line);
        }
        sender.sendMessage(randomColor + "" + ChatColor.STRIKETHROUGH + "-------------------------------------");
        return true;
    }
}
