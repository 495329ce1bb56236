/*
 * Opens one of seven lobby menus named by the second argument, matched without regard to case. The
 * option is checked against the list before anything else happens. Only players in the lobby list
 * get a menu; everyone else gets a message.
 */
package me.midelix.battleroyalex.commands.user;

import java.util.Arrays;
import java.util.List;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.PlayerData;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Customization;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GUICommand extends SubCommand {

    public GUICommand() {
        super(null, false, "<Kits/Loadouts/Stats/Arenas/Party/Profile/Quit>");
    }

    /**
     * Entries are lowercase because the argument is lowercased before every comparison against
     * this list and in the branches below.
     */
    List<String> options = Arrays.asList("kits", "loadouts", "stats", "arenas", "party", "profile", "quit");

    public boolean execute(BattleRoyaleX br, Customization c, CommandSender sender, String[] args) {
        // With no option, or one outside the list, this returns false and sends nothing itself.
        if (args.length == 1 || !options.contains(args[1].toLowerCase()))
            return false;
        Player player = (Player) sender;
        // A player who is in a game but not in the lobby falls through to the Not-In-Lobby
        // message.
        if (br.lobbyPlayers.contains(player.getName())) {
            String option = args[1].toLowerCase();
            if (option.equals("kits")) {
                player.openInventory(br.kitOptionsInventory);
            } else if (option.equals("loadouts")) {
                player.openInventory(br.playerData.get(player.getName()).getLoadoutsInventory());
            } else if (option.equals("stats")) {
                player.openInventory(br.playerData.get(player.getName()).getStatsInventory(player));
            } else if (option.equals("arenas")) {
                br.arenaSelector.open(player);
            } else if (option.equals("party")) {
                PlayerData data = br.playerData.get(player.getName());
                // Without a party the shared party menu opens; with one, that party's own menu
                // opens instead.
                if (data.party == null) {
                    player.openInventory(BattleRoyaleX.getInstance().partyMenu);
                } else {
                    player.openInventory(data.party.gui);
                }
            } else if (option.equals("profile")) {
                player.openInventory(br.profileInventory);
            } else if (option.equals("quit")) {
                player.openInventory(br.quitInventory);
            }
        } else {
            player.sendMessage(c.messages.get("Not-In-Lobby"));
        }
        return true;
    }
}
