/*
 * Moves a player into the lobby or straight into a named arena. It refuses when bungee mode is on
 * or no lobby location is set. A player already in the lobby can go directly into the arena. An
 * untracked player is added to the lobby first and then joins the arena.
 */
package me.midelix.battleroyalex.commands.user;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Config;
import me.midelix.battleroyalex.managers.Customization;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class JoinCommand extends SubCommand {

    public JoinCommand() {
        super(null, false, null);
    }

    public boolean execute(BattleRoyaleX br, Customization c, CommandSender sender, String[] args) {
        // In bungee mode the command answers as if it did not exist.
        if (Config.getInstance().bungee_mode_enabled) {//Bungee mode enabled
            sender.sendMessage(c.messages.get("Unknown-Command"));
            return true;
        }
        Player player = (Player) sender;
        if (br.lobbyLocation == null) {
            player.sendMessage(c.messages.get("Lobby-Not-Set"));
            return true;
        }
        if (args.length > 1) {//Joining a specific arena
            // The lowercased name is used for the lookup, so an arena key with capital letters
            // would never match.
            String arenaName = args[1].toLowerCase();
            if (br.arenas.containsKey(arenaName)) {
                if (br.lobbyPlayers.contains(player.getName()))
                    br.arenas.get(arenaName).join(player);
                else if (!br.players.contains(player.getName())) {
                    // The lobby join has to come before the arena join.
                    br.join(player);
                    br.arenas.get(arenaName).join(player);
                } else
                    player.sendMessage(c.messages.get("Already-In-Game"));
            } else
                player.sendMessage(c.messages.get("Invalid-Arena"));
        } else {
            // With no arena name, only untracked players are added, and they go just to the lobby.
            if (!br.players.contains(player.getName())) {//Player joins lobby
                br.join(player);
                return true;
            }
            player.sendMessage(c.messages.get("Already-In-Game"));
        }
        return true;
    }
}
