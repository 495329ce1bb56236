/*
 * Gives an online player an item described by free text. The words from args[2] on are joined with
 * single spaces, parsed by Utils.getItemStack and added to the player's inventory, and a player
 * sender hears a pling sound.
 */
package me.midelix.battleroyalex.commands.admin;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.managers.SoundsManager;
import me.midelix.battleroyalex.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class GiveItemCommand extends SubCommand{

    public GiveItemCommand(){
        super("battleroyalex.admin", true, "<Player> <Item Text>");
    }

    public boolean execute(BattleRoyaleX plugin, Customization customization, CommandSender sender, String[] args){
        if(args.length < 3)
            return false;
        Player p = Bukkit.getPlayer(args[1]);
        if(p == null){
            sender.sendMessage(customization.prefix + "Could not find the player " + args[1]);
            return true;
        }
        String itemName = args[2];
        // The arguments "a", "b" and "c" become the single string "a b c" before parsing.
        for(int i = 3; i < args.length; i++){
            itemName += " " + args[i];
        }
        ItemStack item;
        // Any exception from parsing is treated like a null result; both end in the "Could not
        // parse" message.
        try {
            item = Utils.getItemStack(itemName, true, true);
        }catch(Exception e){
            item = null;
        }
        if(item == null){
            sender.sendMessage(customization.prefix + "Could not parse the item!");
            return true;
        }
        // Bukkit's addItem places only what fits and returns the rest, which is ignored here.
        p.getInventory().addItem(item);

        // The sound plays for the sender, not for the receiving player.
        if(sender instanceof Player){
            ((Player)sender).playSound(((Player)sender).getLocation(), SoundsManager.NOTE_PLING, 1f, 1f);
        }
        return true;
    }
}
