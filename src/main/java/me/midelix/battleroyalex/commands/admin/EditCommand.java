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

    public boolean execute(BattleRoyaleX x, Customization customization, CommandSender sender, String[] args){
        if(args.length == 1) {
            return false;
        }
        Player p = (Player)sender;
        String name = args[1].toLowerCase();
        if(!x.arenas.containsKey(name)){
            p.sendMessage(customization.prefix + "Couldn't find an arena with that name!");
            return true;
        }
        Arena a = x.arenas.get(name);
        // A null editor inventory cannot be opened, so the command reports the failure instead.
        if(a.editor == null){
            p.sendMessage(customization.prefix + "Could not open arena editor gui. Arena name is probably too long for GUI inventory");
            return true;
        }
        p.openInventory(a.editor);
        return true;
    }
}
