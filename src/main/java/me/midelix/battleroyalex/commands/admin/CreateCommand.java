/*
 * Creates a new arena from the world the player stands in. After checking the arguments, the name
 * and the world, it writes settings.yml and an empty locations.dat under arenas/<name> and
 * constructs the Arena. It then refreshes the arenas inventory. Finally it saves the world and
 * copies its folder to world_backup inside the arena folder, reporting how long that took.
 */
package me.midelix.battleroyalex.commands.admin;

import java.io.File;
import java.io.IOException;

import me.midelix.battleroyalex.Arena;
import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.managers.FilesManager;
import me.midelix.battleroyalex.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class CreateCommand extends SubCommand {

    public CreateCommand(){
        super("battleroyalex.admin",  false, "<Name> <Normal/Plunder> <Min Teams> <Max Teams> <Team Size>", "Min teams is the minimum amount of teams for the arena to start",
                "Max Teams is the maximum amount of teams that the arena can handle", "Team size is the amount of players that a team can hold");
    }

    public boolean execute(BattleRoyaleX plugin, Customization customization, CommandSender sender, String[] args){
        String type;
        // Returns false unless there are five arguments after the subcommand and the type is
        // normal or plunder. The three numbers must also be at least 2 minimum teams, 2 maximum
        // teams and 1 player per team.
        if(args.length < 6 || !((type = args[2].toLowerCase()).equals("normal") || type.equals("plunder")) || !Utils.checkNumbers(args[3], args[4], args[5]) || (Integer.parseInt(args[3]) < 2 || Integer.parseInt(args[4]) < 2 || Integer.parseInt(args[5]) < 1)){
            return false;
        }
        // The sender is cast to Player because the arena's world is taken from where the player
        // stands.
        Player p = (Player) sender;
        String name = args[1];
        // Arena keys are lowercase, so "Desert" and "desert" count as the same name, while the
        // name as typed is kept for the folder.
        if(plugin.arenas.containsKey(name.toLowerCase())){
            p.sendMessage(customization.prefix + "There is already an arena with that name!");
            return true;
        }
        String world = p.getWorld().getName();
        // A world can host at most one arena; world names are compared ignoring case.
        for(Arena arena : plugin.arenas.values()){
            if(arena.worldName.equalsIgnoreCase(world)) {
                p.sendMessage(customization.prefix + ChatColor.RED + "There is an arena that is using this world! (Arena: " + arena.name + ")");
                return true;
            }
        }
        // The first loaded world is treated as the default world and is refused.
        if(world.equals(Bukkit.getWorlds().get(0).getName())){
            p.sendMessage(customization.prefix + "You cannot create an arena in the default world!");
            return true;
        }
        // Both files are loaded (empty when absent) and saved, so they exist on disk before the
        // Arena is constructed. If either cannot be saved, no arena is made.
        File settingsFile = new File(plugin.getDataFolder() + "/arenas/" + name, "settings.yml");
        FileConfiguration config = YamlConfiguration.loadConfiguration(settingsFile);
        File locationsFile = new File(plugin.getDataFolder() + "/arenas/" + name, "locations.dat");
        FileConfiguration locations = YamlConfiguration.loadConfiguration(locationsFile);
        config.set("type", type);
        config.set("world", world);
        config.set("min-teams", Integer.valueOf(args[3]));
        config.set("max-teams", Integer.valueOf(args[4]));
        config.set("team-size", Integer.valueOf(args[5]));
        if(type.equals("plunder")){
            // Plunder arenas get a 10-minute game length, a supply-drop announcement 60 seconds
            // ahead, and drops at minutes 7 and 3.
            config.set("game-length-in-minutes", 10);
            config.set("supply-drops.announce-supply-drop-before-seconds-of-drop", 60);
            config.set("supply-drops.drop-at-minutes", new int[]{7, 3});
        }
        try {
            config.save(settingsFile);
            locations.save(locationsFile);
        } catch (IOException e) {
            e.printStackTrace();
            p.sendMessage(customization.prefix + "Couldn't save the files of the arena " + name + "!");
            return true;
        }
        // The Arena is built only after both files are on disk, since it is given nothing but the
        // name.
        new Arena(name);
        BattleRoyaleX.getInstance().updateArenasInventory();
        p.sendMessage(customization.prefix + "Arena " + ChatColor.AQUA + name + ChatColor.GRAY + " has been " + ChatColor.GREEN + "successfully" + ChatColor.GRAY + " created!");
        World w = p.getWorld();
        p.sendMessage(customization.prefix + ChatColor.GRAY + "[Optional] " + ChatColor.GREEN + "Creating backup of world " + w.getName() + "...");
        long start = System.currentTimeMillis();
        // Saving the world first writes its current state to disk, so the copied folder matches
        // the loaded world. The arena already exists before this backup step starts.
        w.save();
        FilesManager.copyFile(w.getWorldFolder(), new File(plugin.getDataFolder() + "/arenas/" + name, "world_backup"));
        sender.sendMessage(customization.prefix + "Backup has been " +  ChatColor.GREEN + "successfully" + ChatColor.GRAY + " created! took " + ChatColor.LIGHT_PURPLE + (System.currentTimeMillis() - start) + "ms!");
        return true;
    }
}
