/*
 * Opens an arena's editor inventory for the player who runs the command.
 */
package me.midelix.battleroyalex.commands.admin;

import me.midelix.battleroyalex.Arena;
import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Customization;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class EditCommand extends SubCommand {

    public EditCommand(){
        super("battleroyalex.admin", false, "<Arena>");
    }

    public boolean execute(BattleRoyaleX plugin, Customization customization, CommandSender sender, String[] args){
        if(args.length == 1) {
            return false;
        }
        // openInventory needs a Player, so the sender is cast.
        Player p = (Player)sender;
        String name = args[1].toLowerCase();
        // The arena is looked up by its lowercased name, which matches how arenas are keyed.
        if(!plugin.arenas.containsKey(name)){
            p.sendMessage(customization.prefix + "Couldn't find an arena with that name!");
            return true;
        }
        Arena arena = plugin.arenas.get(name);
        // editor can be null for an arena, so it is checked before opening; the message attributes
        // this to a name too long for an inventory title.
        if(arena.editor == null){
            p.sendMessage(customization.prefix + "Could not open arena editor gui. Arena name is probably too long for GUI inventory");
            return true;
        }
        p.openInventory(arena.editor);
        return true;
    }
}
