/*
 * Handles an admin command that adds, removes or sets a player's coins. An online target is
 * changed in memory through its PlayerData entry; the sender and the player both get a message,
 * the lobby scoreboard is refreshed and the data is flagged for saving. A player who is not online
 * is looked up by name and changed in the database on an asynchronous task, which reports the
 * result to the sender.
 */
package me.midelix.battleroyalex.commands.admin;

import java.sql.SQLException;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.BattleRoyaleXAPI;
import me.midelix.battleroyalex.PlayerData;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.utils.Enums;
import me.midelix.battleroyalex.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class CoinsCommand extends SubCommand {

    public CoinsCommand(){
        super("battleroyalex.admin", true, "<Action> <Player> <Amount>", "Action can only be one of the following", "Add, Remove, Set");
    }

    public boolean execute(BattleRoyaleX plugin, Customization customization, CommandSender sender, String[] args){
        String action;
        // Expects action, player and amount after the subcommand word in args[0]. The action is
        // lowercased, so "ADD" or "Set" are accepted; any other action or a non-numeric amount
        // returns false.
        if(args.length < 4 || !((action = args[1].toLowerCase()).equals("add") || action.equals("remove") || action.equals("set")) || !Utils.checkNumbers(args[3]))
            return false;
        Player p = Bukkit.getPlayer(args[2]);
        int value = Integer.valueOf(args[3]);
        if(p == null){
            sender.sendMessage(customization.prefix + "Couldn't find that players online, looking up the database...");
            new BukkitRunnable() {
                // With set, the stored stat is replaced; add and remove change it by a signed
                // value. For remove 30, the call receives -30 with increment true.
                boolean increment = !action.equals("set");

                @Override
                public void run() {
                    try {
                        // A false result is reported as the name not being in the database,
                        // separately from a SQL failure.
                        if (BattleRoyaleXAPI.modifyOfflinePlayerStat(args[2], Enums.Stat.COINS, action.equals("remove") ? -value : value, increment)) {
                            sender.sendMessage(customization.prefix + ChatColor.YELLOW + args[2] + ChatColor.GRAY + " coins were updated!");
                        }else
                            sender.sendMessage(customization.prefix + "Couldn't find that player in the database!");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        sender.sendMessage(customization.prefix + "Couldn't update the database!");
                    }
                }
            }.runTaskAsynchronously(plugin);
            return true;
        }
        PlayerData data = plugin.playerData.get(p.getName());
        // oldValue shows whether the action changed anything and by how much. For example, 100
        // coins with remove 30 ends at 70, so the player sees a red "(-30)!" and the sender a
        // success message.
        int oldValue = data.getCoins(p);
        if(action.equals("add")){
            data.addCoins(p, value);
        }else if(action.equals("remove")){
            data.removeCoins(p, value);
        }else if(action.equals("set")){
            data.setCoins(p, value);
        }
        if(oldValue != data.getCoins(p)) {
            sender.sendMessage(customization.prefix + "You have " + ChatColor.GREEN + "successfully" + ChatColor.GRAY + " changed " + ChatColor.AQUA + p.getName() + "'s" + ChatColor.GRAY + " coins!");
            p.sendMessage(customization.messages.get("Coins-Update") + (data.getCoins(p) - oldValue > 0 ? (ChatColor.GREEN + " (+" + (data.getCoins(p) - oldValue) + ")!") : (ChatColor.RED + " (" + (data.getCoins(p) - oldValue) + ")!")));
            if(data.lobbyScoreboard != null) {
                data.lobbyScoreboard.update(p, null, "coins", data.getCoins(p));
            }
            // This is reached only when the coins really changed; setting the current value ends
            // in the "haven't changed" message with no save flag.
            data.save = true;
        }else
            sender.sendMessage(customization.prefix + "User coins haven't changed!");
        return true;
    }
}
