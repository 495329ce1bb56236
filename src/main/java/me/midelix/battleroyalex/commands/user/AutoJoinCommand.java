/*
 * Handles auto-joining for a player. A cooldown check under the key AUTOJOIN_COMMAND comes first,
 * then players already in an arena are refused. Players not yet tracked are sent into the lobby,
 * and every remaining case ends in br.autojoin.
 */
package me.midelix.battleroyalex.commands.user;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.PlayerData;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Customization;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AutoJoinCommand extends SubCommand {

    public AutoJoinCommand() {
        super(null, false, null);
    }

    public boolean execute(BattleRoyaleX br, Customization c, CommandSender sender, String[] args) {
        // The cast requires the sender to be a player.
        Player player = (Player) sender;
        PlayerData data = br.playerData.get(player.getName());
        if (data.hasCooldown(player, "AUTOJOIN_COMMAND", 3))
            return true;
        if (data.arena != null) {
            player.sendMessage(c.messages.get("Already-In-Game"));
            return true;
        }
        if (!br.players.contains(player.getName())) {
            if (br.lobbyLocation == null) {
                player.sendMessage(c.messages.get("Lobby-Not-Set"));
                return true;
            }
            // A lobby must exist before a player can be added, so br.autojoin always runs for a
            // tracked player.
            br.join(player);
        }
        // The second argument is optional: "autojoin solo" passes "solo", while a bare "autojoin"
        // passes null.
        br.autojoin(player, args.length < 2 ? null : args[1]);
        return true;
    }
}
