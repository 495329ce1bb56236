/*
 * Removes one numbered route from an arena, both from the arena's in-memory routes and from the
 * Routes section of its locations.dat.
 */
package me.midelix.battleroyalex.commands.admin;

import java.io.File;
import java.io.IOException;

import me.midelix.battleroyalex.Arena;
import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.utils.Utils;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class DeleteRouteCommand extends SubCommand{

    public DeleteRouteCommand(){
        super("battleroyalex.admin", false, "<Arena> <Route #>");
    }

    public boolean execute(BattleRoyaleX plugin, Customization customization, CommandSender sender, String[] args){
        if(args.length < 3 || !Utils.checkNumbers(args[2]))
            return false;
        Player p = (Player) sender;
        String name = args[1].toLowerCase();
        if(!plugin.arenas.containsKey(name)){
            sender.sendMessage(customization.prefix + "Couldn't find an arena with that name!");
            return true;
        }
        Arena arena = plugin.arenas.get(name);
        int route = Integer.parseInt(args[2]);
        // Passing a boxed Integer selects remove(Object), so the route number is matched as a
        // value or key and never used as an index.
        arena.routes.remove(Integer.valueOf(route));
        File file = new File(plugin.getDataFolder() + "/arenas/" + arena.name, "locations.dat");
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        // Setting the path to null deletes that route's section from the YAML. A route number that
        // did not exist still ends in the success message.
        config.set("Routes." + route, null);
        try {
            config.save(file);
        }catch(IOException e){
            e.printStackTrace();
            p.sendMessage(customization.prefix + "Couldn't save " + file + "!");
            // When saving fails, the route is already gone from memory but stays in the file.
            return true;
        }
        p.sendMessage(customization.prefix + "You have removed route #" + route + " from the arena " + ChatColor.YELLOW + arena.name);
        return true;
    }
}
