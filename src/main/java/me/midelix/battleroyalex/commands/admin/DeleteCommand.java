/*
 * Deletes an arena by name. It stops the arena, removes its folder under arenas/, drops it from
 * the loaded arenas and rebuilds the arenas inventory, leaving the arena's world on disk.
 */
package me.midelix.battleroyalex.commands.admin;

import java.io.File;

import me.midelix.battleroyalex.Arena;
import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.managers.FilesManager;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class DeleteCommand extends SubCommand {

    public DeleteCommand(){
        super("battleroyalex.admin", true, "<Name>");
    }

    public boolean execute(BattleRoyaleX plugin, Customization customization, CommandSender sender, String[] args){
        // Only the subcommand word was given, so the arena name is missing.
        if(args.length == 1){
            return false;
        }
        // The map key is lowercase, while arena.name keeps the original casing that the folder path
        // needs.
        String name = args[1].toLowerCase();
        if(!plugin.arenas.containsKey(name)){
            sender.sendMessage(customization.prefix + "Couldn't find an arena with that name!");
            return true;
        }
        Arena arena = plugin.arenas.get(name);
        // Stopping comes first, while the arena is still registered and its files still exist.
        arena.stop();
        FilesManager.deleteFile(new File(plugin.getDataFolder() + "/arenas/", arena.name));
        plugin.arenas.remove(name);
        // The inventory is rebuilt after the removal, so it no longer lists the deleted arena.
        plugin.updateArenasInventory();
        sender.sendMessage(customization.prefix + ChatColor.GREEN + "Arena has been deleted!");
        sender.sendMessage(customization.prefix + ChatColor.YELLOW + "Note: " + ChatColor.GRAY + "this command does not delete the arena world! If you want to do that, you can either delete the folder manually or use the worldmanager commands");
        return true;
    }
}
