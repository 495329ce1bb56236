/*
 * Opens the shared recipes inventory for a player who is in the game. Anyone not in the player
 * list gets a Not-In-Game message.
 */
package me.midelix.battleroyalex.commands.user;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.managers.RecipeManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RecipesCommand extends SubCommand {

    public RecipesCommand() {
        super(null, false, null);
    }

    public boolean execute(BattleRoyaleX br, Customization c, CommandSender sender, String[] args) {
        Player player = (Player) sender;
        // Membership in the player list is the only check, so lobby players can open it too.
        if (br.players.contains(player.getName())) {
            RecipeManager.recipesInventory.open(player);
        } else
            player.sendMessage(c.messages.get("Not-In-Game"));
        return true;
    }
}
