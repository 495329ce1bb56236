/*
 * Force-stops an arena on an admin's request, choosing it from args[1] or, with one argument, from
 * the player's current arena. The lowercased name is looked up in the plugin's arena map. The stop
 * happens only while the arena is running or ending, and every outcome that finds an arena replies
 * to the sender.
 */
package me.midelix.battleroyalex.commands.admin;

import me.midelix.battleroyalex.Arena;
import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.utils.Enums;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StopCommand extends SubCommand {

    public StopCommand() {
        super("battleroyalex.admin", true, null);
    }

    @Override
    public boolean execute(BattleRoyaleX instance, Customization customization, CommandSender sender, String[] args) {
        String arenaName = "";
        // A console sender, or a player in no arena, gets false with no message when no arena name
        // is given.
        if (args.length == 1) {
            if (!(sender instanceof Player)) return false;
            if (instance.playerData.get(sender.getName()).arena != null) {
                arenaName = instance.playerData.get(sender.getName()).arena.name.toLowerCase();
            } else {
                return false;
            }
        } else {
            arenaName = args[1].toLowerCase();
        }

        if (!instance.arenas.containsKey(arenaName)) {
            sender.sendMessage(customization.prefix + "Couldn't find an arena with that name!");
            return true;
        }
        Arena arena = instance.arenas.get(arenaName);
        // Only an INGAME or ENDING arena can be stopped; in any other state the sender is told so
        // and stop() is not called.
        if (!arena.state.equals(Enums.ArenaState.INGAME) && !arena.state.equals(Enums.ArenaState.ENDING)) {
            sender.sendMessage(customization.prefix + "You may not stop the arena in its current state!");
            return true;
        }

        arena.stop();
        sender.sendMessage(customization.prefix + "You have forced the arena " + ChatColor.YELLOW + arena.name + ChatColor.GRAY + " to stop!");


        return true;
    }
}
