/*
 * Force-starts an arena on an admin's request. The arena is named by args[1]; when only one
 * argument is given and the sender is a player, it is the arena that player's data points to. The
 * name is lowercased and looked up in the plugin's arena map. The arena starts only when its state
 * reports AVAILABLE(), and the sender gets a message for a missing arena, a refused state or a
 * successful start.
 */
package me.midelix.battleroyalex.commands.admin;

import me.midelix.battleroyalex.Arena;
import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Customization;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StartCommand extends SubCommand {

    public StartCommand() {
        super("battleroyalex.admin", true, "<Arena>");
    }

    @Override
    public boolean execute(BattleRoyaleX instance, Customization customization, CommandSender sender, String[] args) {
        String arenaName = "";
        // With one argument no arena is named, so a player falls back to their current arena; a
        // console sender, or a player in no arena, gets false and no message.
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

        // The lookup key is lowercased, so args {x, "Desert"} looks up "desert" and matches only
        // an entry stored under that lowercase key.
        if (!instance.arenas.containsKey(arenaName)) {
            sender.sendMessage(customization.prefix + "Couldn't find an arena with that name!");
            return true;
        }

        Arena arena = instance.arenas.get(arenaName);
        if (!arena.state.AVAILABLE()) {
            sender.sendMessage(customization.prefix + "You may not start the arena in its current state!");
            return true;
        }

        arena.start();
        sender.sendMessage(customization.prefix + "You have forced the arena " + ChatColor.YELLOW + arena.name + ChatColor.GOLD + " to start!");

        return true;
    }
}
