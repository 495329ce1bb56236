/*
 * Takes a tracked player out of the game through br.leave. Anyone not in the player list only gets
 * a Not-In-Game message.
 */
package me.midelix.battleroyalex.commands.user;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Customization;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LeaveCommand extends SubCommand {

    public LeaveCommand() {
        super(null, false, null);
    }

    public boolean execute(BattleRoyaleX br, Customization c, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        if (!br.players.contains(player.getName())) {
            player.sendMessage(c.messages.get("Not-In-Game"));
            return true;
        }
        // The second argument to br.leave is fixed to false here.
        br.leave(player, false);
        return true;
    }
}
