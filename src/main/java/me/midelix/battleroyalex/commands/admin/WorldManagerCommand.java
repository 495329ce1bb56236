/*
 * Handles an admin sub-command that manages server worlds: create, delete, import, backup,
 * restore, teleport, set spawn, back up all, and list. args[1] picks the action and args[2]
 * usually names the world; with no action the help list is printed. Backups live in the plugin
 * data folder under backup/<world name>, a path that backup, backupall and restore all share.
 * Saving, unloading and loading run on the main thread, while folder copies and deletes run in
 * async tasks; restore hops back to the main thread to load the copied folder. Every branch
 * replies to the sender and returns true.
 */
package me.midelix.battleroyalex.commands.admin;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.managers.FilesManager;
import me.midelix.battleroyalex.utils.Enums;
import me.midelix.battleroyalex.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class WorldManagerCommand extends SubCommand {

    public WorldManagerCommand() {
        super("battleroyalex.admin", true, null);
    }

    @Override
    public boolean execute(final BattleRoyaleX instance, final Customization customization, final CommandSender sender, String[] args) {
        // With no action given, the help list is printed, framed in one random color chosen on
        // each call.
        if (args.length == 1) {
            ChatColor randomColor = Utils.getRandomColor();
            sender.sendMessage(randomColor + "" + ChatColor.STRIKETHROUGH + "------------" + ChatColor.YELLOW + " Battle Royale X " + ChatColor.RED + "WorldManager " + randomColor + "" + ChatColor.STRIKETHROUGH + "------------");
            sender.sendMessage(randomColor + " - " + ChatColor.YELLOW + "/battleroyale WorldManager Create <World> " + randomColor + Enums.SPECIAL_CHARACTER.ARROW + ChatColor.GREEN + " Creates a new world");
            sender.sendMessage(randomColor + " - " + ChatColor.YELLOW + "/battleroyale WorldManager Delete <World> " + randomColor + Enums.SPECIAL_CHARACTER.ARROW + ChatColor.GREEN + " Deletes an existing world");
            sender.sendMessage(randomColor + " - " + ChatColor.YELLOW + "/battleroyale WorldManager Import <World> " + randomColor + Enums.SPECIAL_CHARACTER.ARROW + ChatColor.GREEN + " Imports a new world!");
            sender.sendMessage(randomColor + " - " + ChatColor.YELLOW + "/battleroyale WorldManager Backup <World> " + randomColor + Enums.SPECIAL_CHARACTER.ARROW + ChatColor.GREEN + " Creates a backup of a world");
            sender.sendMessage(randomColor + " - " + ChatColor.YELLOW + "/battleroyale WorldManager Restore <World> " + randomColor + Enums.SPECIAL_CHARACTER.ARROW + ChatColor.GREEN + " Restores a world from the backup file");
            sender.sendMessage(randomColor + " - " + ChatColor.YELLOW + "/battleroyale WorldManager Tp <World> " + randomColor + Enums.SPECIAL_CHARACTER.ARROW + ChatColor.GREEN + " Teleports you to a world");
            sender.sendMessage(randomColor + " - " + ChatColor.YELLOW + "/battleroyale WorldManager Setspawn <World> " + randomColor + Enums.SPECIAL_CHARACTER.ARROW + ChatColor.GREEN + " Sets the spawn of a world");
            sender.sendMessage(randomColor + " - " + ChatColor.YELLOW + "/battleroyale WorldManager Backupall " + randomColor + Enums.SPECIAL_CHARACTER.ARROW + ChatColor.GREEN + " Creates a backup of all loaded worlds");
            sender.sendMessage(randomColor + " - " + ChatColor.YELLOW + "/battleroyale WorldManager List " + randomColor + Enums.SPECIAL_CHARACTER.ARROW + ChatColor.GREEN + " Lists loaded worlds!");
            sender.sendMessage(randomColor + "" + ChatColor.STRIKETHROUGH + "------------------------------------------------");
            return true;
        }

        // The action is lowercased, so "Create", "CREATE" and "create" all reach the same branch.
        String sub = args[1].toLowerCase();

        if (sub.equals("create")) {
            List<String> types = Arrays.asList(new String[]{"normal", "nether", "the_end"});
            // Create needs a name in args[2] and a type in args[3]; the type must be normal,
            // nether or the_end, ignoring case, or the usage is printed.
            if (args.length < 4 || !types.contains(args[3].toLowerCase())) {
                sender.sendMessage(customization.prefix + "Usage: /battleroyale " + ChatColor.GREEN + "WorldManager Create" + ChatColor.GRAY + " <Name> <Type>");
                sender.sendMessage(customization.prefix + ChatColor.AQUA + "- " + ChatColor.GRAY + "Type can be normal, nether, the_end");
                return true;
            }

            String worldName = args[2];
            String type = args[3].toLowerCase();

            // A loaded world with this name blocks creation before the folder scan runs.
            if (Bukkit.getWorld(worldName) != null) {
                sender.sendMessage(customization.prefix + "There is a world with that name!");
                return true;
            } else {
                // A folder in the world container whose name matches, ignoring case, counts as an
                // unloaded world, and the sender is sent to Import instead of creating over it.
                for (String fileName : Bukkit.getWorldContainer().list()) {
                    if (fileName.equalsIgnoreCase(worldName)) {
                        sender.sendMessage(customization.prefix + "Seems like there is an unloaded world with that name! try using /battleroyale WorldManager Import <Name>");
                        return true;
                    }
                }
            }

            sender.sendMessage(customization.prefix + "Creating a new world!");
            long startTime = System.currentTimeMillis();
            // The type maps straight onto the environment enum: "the_end" becomes THE_END and
            // "nether" becomes NETHER. createWorld returns only after the world is made, so the
            // reported milliseconds cover the whole creation.
            Bukkit.createWorld(new WorldCreator(worldName).environment(World.Environment.valueOf(type.toUpperCase())));
            sender.sendMessage(customization.prefix + "World has been created! took " + ChatColor.LIGHT_PURPLE +
                    (System.currentTimeMillis() - startTime) + "ms" + ChatColor.GRAY + " to complete the process!");

            // The clickable teleport link goes only to players, and only when the clickable text
            // manager exists; clicking it runs the tp action with the new name.
            if (sender instanceof Player && instance.clickableTextManager != null) {
                Player p = (Player) sender;
                instance.clickableTextManager.sendMessage(p, customization.prefix + ChatColor.YELLOW + "" +
                        ChatColor.UNDERLINE + "Click here to teleport to the world created!",
                        "battleroyale worldmanager tp " + worldName);
            }

            return true;
        } else if (sub.equals("delete")) {
            if (args.length == 2) {
                sender.sendMessage(customization.prefix + "Usage: /battleroyale " + ChatColor.GREEN + "WorldManager Delete" + ChatColor.GRAY + " <Name>");
                return true;
            }

            File worldFile = null;
            World world = Bukkit.getWorld(args[2].toLowerCase());

            if (world == null) {
                sender.sendMessage(customization.prefix + "The world you looking for seems to be unloaded, looking up folders...");

                // For an unloaded world, the first folder whose name matches ignoring case is
                // taken; worldFile stays null when none matches.
                for (File file : Bukkit.getWorldContainer().listFiles()) {
                    if (file.getName().equalsIgnoreCase(args[2])) {
                        worldFile = file;
                        break;
                    }
                }
            } else {
                // A loaded world that still has players is not deleted; the sender is shown their
                // names instead.
                if (!world.getPlayers().isEmpty()) {
                    sender.sendMessage(customization.prefix + "The world contains players. so the world can't be deleted!");
                    for (Player player : world.getPlayers()) {
                        sender.sendMessage(customization.prefix + "- " + player.getName());
                    }
                    return true;
                } else {
                    // The folder is taken before unloading, while the World is still valid.
                    // Unloading with save=false keeps the server from writing into the folder that
                    // is about to be removed. A world that stays loaded (e.g. the main world) is kept.
                    worldFile = world.getWorldFolder();
                    if (!Bukkit.unloadWorld(world, false)) {
                        sender.sendMessage(customization.prefix + "The world couldn't be unloaded. so the world can't be deleted!");
                        return true;
                    }
                }
            }

            // worldFile is null only when no loaded world and no folder matched, which leads to
            // the not-found message.
            if (worldFile != null) {
                long startedAt = System.currentTimeMillis();
                FilesManager.deleteFile(worldFile);
                sender.sendMessage(customization.prefix + "World has been deleted! took " +
                        ChatColor.LIGHT_PURPLE + (System.currentTimeMillis() - startedAt) + "ms!");
            } else {
                sender.sendMessage(customization.prefix + "Couldn't find a world with that name!");
            }
            return true;
        } else if (sub.equals("import")) {
            if (args.length == 2) {
                sender.sendMessage(customization.prefix + "Usage: /battleroyale " + ChatColor.GREEN + "WorldManager Import" + ChatColor.GRAY + " <Name>");
                return true;
            }

            String worldName = args[2];
            if (Bukkit.getWorld(worldName) != null) {
                sender.sendMessage(customization.prefix + "There is a loaded world with that name!");
                return true;
            }

            // The first folder whose name matches ignoring case is loaded under the folder's own
            // spelling, so typing "myworld" loads a folder named "MyWorld", and the teleport link
            // uses that spelling too.
            for (String fileName : Bukkit.getWorldContainer().list()) {
                if (worldName.equalsIgnoreCase(fileName)) {
                    sender.sendMessage(customization.prefix + "Importing the world...");
                    long startedAt = System.currentTimeMillis();
                    Bukkit.createWorld(new WorldCreator(fileName));
                    sender.sendMessage(customization.prefix + "World has been imported! check your logs! took " +
                            ChatColor.LIGHT_PURPLE + (System.currentTimeMillis() - startedAt) + "ms!");
                    if (sender instanceof Player && instance.clickableTextManager != null) {
                        Player p = (Player) sender;
                        instance.clickableTextManager.sendMessage(p, customization.prefix + ChatColor.YELLOW + "" +
                                ChatColor.UNDERLINE + "Click here to teleport to the world imported!",
                                "battleroyale worldmanager tp " + fileName);
                    }
                    return true;
                }
            }
            sender.sendMessage(customization.prefix + "Couldn't find any world with that name!");
            return true;
        } else if (sub.equals("backup") || sub.equals("restore")) {
            if (args.length == 2) {
                // The usage line capitalizes the action's first letter, e.g. "backup" becomes
                // "Backup" and "restore" becomes "Restore".
                sender.sendMessage(customization.prefix + "Usage: /battleroyale " + ChatColor.GREEN + "WorldManager " +
                        sub.substring(0, 1).toUpperCase() + sub.substring(1, sub.length()) + ChatColor.GRAY + " <Name>");
                return true;
            }

            // Backup and restore both need the world to be loaded; the name is used as typed, not
            // lowercased.
            World w = Bukkit.getWorld(args[2]);
            if (w == null) {
                sender.sendMessage(customization.prefix + "Couldn't find a loaded world with that name!");
                return true;
            }

            if (sub.equals("backup")) {
                // Saving first, on the main thread, flushes in-memory chunks, so the copy reflects
                // the current state of the world.
                w.save();
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        sender.sendMessage(customization.prefix + "Creating a backup of the world " + ChatColor.GREEN + w.getName() + ChatColor.GRAY + "!");
                        long startedAt = System.currentTimeMillis();
                        FilesManager.getInstance();
                        // The copy goes to backup/<world name> in the plugin data folder, the same
                        // path restore reads from; the reported time covers only this copy.
                        FilesManager.copyFile(w.getWorldFolder(), new File(instance.getDataFolder() + "/backup", w.getName()));
                        sender.sendMessage(customization.prefix + "Backup has been " + ChatColor.GREEN + "successfully" + ChatColor.GRAY + " created! took " +
                                ChatColor.LIGHT_PURPLE + (System.currentTimeMillis() - startedAt) + "ms!");
                    }
                }.runTaskAsynchronously(instance);
                return true;
            } else {
                if (!w.getPlayers().isEmpty()) {
                    sender.sendMessage(customization.prefix + "The world contains players. so the world can't be restored!");
                    for (Player player : w.getPlayers()) {
                        sender.sendMessage(customization.prefix + "- " + player.getName());
                    }
                    return true;
                }

                // The backup is found by the loaded world's name, so only a backup saved under
                // that same name can be restored.
                final File backup = new File(instance.getDataFolder() + "/backup", w.getName());
                if (!backup.exists()) {
                    sender.sendMessage(customization.prefix + "Couldn't find a backup for that world!");
                    return true;
                }
                File worldFolder = w.getWorldFolder();
                // The environment is captured before unloading, so the reloaded world keeps it,
                // e.g. a nether world comes back as NETHER. Unloading runs here, on the main thread.
                World.Environment environment = w.getEnvironment();
                // If the server refuses to unload the world, nothing on disk is touched and the
                // restore stops here.
                if (!Bukkit.unloadWorld(w, false)) {
                    sender.sendMessage(customization.prefix + "The world couldn't be unloaded. so the world can't be restored!");
                    return true;
                }
                new BukkitRunnable() {

                    @Override
                    public void run() {
                        sender.sendMessage(customization.prefix + "Restoring the world " + ChatColor.LIGHT_PURPLE + w.getName() + ChatColor.GRAY + "!");
                        long startedAt = System.currentTimeMillis();

                        // Replace the world folder with the backup copy
                        FilesManager.deleteFile(worldFolder);
                        // The old folder is removed before the copy so that files present only in
                        // the current world do not remain in the restored one.
                        FilesManager.copyFile(backup, worldFolder);

                        // Load the restored world again on the main thread
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                // Loading runs in this nested task on the main thread, after the
                                // async delete and copy have finished; the backup folder's name
                                // equals the unloaded world's name, so the world returns under the
                                // same name.
                                Bukkit.createWorld(new WorldCreator(backup.getName()).environment(environment));
                                // The time is measured from before the delete, so it includes the
                                // copy and the wait for this main-thread task.
                                sender.sendMessage(customization.prefix + "World " + ChatColor.AQUA + backup.getName() + ChatColor.GRAY + " has been " +
                                        ChatColor.GREEN + "successfully" + ChatColor.GRAY + " restored! took " + ChatColor.LIGHT_PURPLE + (System.currentTimeMillis() - startedAt) + "ms!");
                                sender.sendMessage(customization.prefix + "If the world didn't restore correctly, try using the restore command again!");
                            }
                        }.runTask(instance);
                    }
                }.runTaskAsynchronously(instance);
                return true;
            }
        } else if (sub.equals("tp")) {
            // Teleporting moves the sender, so console senders are refused before the arguments
            // are checked.
            if (!(sender instanceof Player)) {
                sender.sendMessage(customization.prefix + "You must be a player to use this command");
                return true;
            }

            if (args.length == 2) {
                sender.sendMessage(customization.prefix + "Usage: /battleroyale " + ChatColor.GREEN + "WorldManager Tp" + ChatColor.GRAY + " <World>");
                return true;
            }

            Player player = (Player) sender;
            String worldName = args[2];
            if (Bukkit.getWorld(worldName) == null) {
                player.sendMessage(customization.prefix + "Couldn't find a world with that name!");
                return true;
            }
            // The player lands on the target world's current spawn location, which the Setspawn
            // action changes.
            player.teleport(Bukkit.getWorld(worldName).getSpawnLocation());
            player.sendMessage(customization.prefix + "You have been teleported to " + ChatColor.GREEN + worldName + ChatColor.GRAY + "!");
            return true;
        } else if (sub.equals("setspawn")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(customization.prefix + "You must be a player to use this command");
                return true;
            }

            if (args.length == 2) {
                sender.sendMessage(customization.prefix + "Usage: /battleroyale " + ChatColor.GREEN + "WorldManager Setspawn" + ChatColor.GRAY + " <World>");
                return true;
            }

            Player player = (Player) sender;
            World world = Bukkit.getWorld(args[2]);
            if (world == null) {
                player.sendMessage(customization.prefix + "Couldn't find a world with that name!");
                return true;
            }
            // The spawn is taken from the player's own position, so the player must stand in the
            // named world.
            if (!world.getName().equals(player.getWorld().getName())) {
                player.sendMessage(customization.prefix + "You are not in that world to set its spawn!");
                return true;
            }
            // Block coordinates are used with Y raised by one; standing at y 64.7 gives block 64
            // and a spawn at 65.
            world.setSpawnLocation(player.getLocation().getBlockX(), player.getLocation().getBlockY() + 1, player.getLocation().getBlockZ());
            player.sendMessage(customization.prefix + "You have set the world spawn location!");
            return true;
        } else if (sub.equals("backupall")) {
            List<World> worlds = Bukkit.getWorlds();
            sender.sendMessage(customization.prefix + ChatColor.GREEN + "Creating a backup of all loaded worlds " + ChatColor.GOLD +
                    "(" + worlds.size() + ")" + ChatColor.GREEN + "!");
            // before is final so the timer task can read it; the reported time runs from here to
            // the final report.
            final long before = System.currentTimeMillis();
            // The worlds are saved here, on the main thread; the timer below only copies folders.
            for (World world : worlds)
                world.save();
            // Backs up one world per run, every second, until all are done
            new BukkitRunnable() {
                // i is the index of the next world to copy, and it is also the count of finished
                // copies given in the report.
                int i = 0;
                boolean busy = false;

                @Override
                public void run() {
                    // Each run copies one world, and the run after the last copy reports and
                    // cancels; with 3 worlds, three runs copy worlds 0, 1 and 2, and a fourth
                    // reports 3 and stops the timer.
                    if (i >= worlds.size()) {
                        sender.sendMessage(customization.prefix + ChatColor.GREEN + "A backup for " + ChatColor.GOLD +
                                "(" + i + ")" + ChatColor.GREEN + " worlds has been created! " + ChatColor.LIGHT_PURPLE +
                                "Took: " + (System.currentTimeMillis() - before) + "ms");
                        cancel();
                        return;
                    }

                    // busy is set for the length of a copy, and a run does no copying while it is
                    // true.
                    if (!busy) {
                        World world = worlds.get(i);
                        busy = true;
                        sender.sendMessage(customization.prefix + "Creating a backup for the world " + ChatColor.AQUA + world.getName());
                        FilesManager.copyFile(world.getWorldFolder(), new File(instance.getDataFolder() + "/backup", world.getName()));
                        busy = false;
                        i++;
                    }
                }
            }.runTaskTimerAsynchronously(instance, 0, 20);
            return true;
        } else if (sub.equals("list")) {
            ChatColor randomColor = Utils.getRandomColor();
            sender.sendMessage(randomColor + "" + ChatColor.STRIKETHROUGH + "------------" + ChatColor.YELLOW + " Battle Royal X " + ChatColor.RED + "WorldManager " + randomColor + "" + ChatColor.STRIKETHROUGH + "------------");
            // The world count comes first, then a line for each loaded world with its environment,
            // difficulty, PVP flag and player count.
            sender.sendMessage(customization.prefix + "Loaded worlds: " + ChatColor.LIGHT_PURPLE + Bukkit.getWorlds().size());

            for (World world : Bukkit.getWorlds()) {
                sender.sendMessage(ChatColor.AQUA + "- " + ChatColor.LIGHT_PURPLE + world.getName() + ChatColor.DARK_AQUA +
                        " -> " + ChatColor.RED + "Environment: " + ChatColor.AQUA + world.getEnvironment().name() + ", " +
                        ChatColor.YELLOW + "Difficulty: " + ChatColor.AQUA + world.getDifficulty().name() + ", " +
                        ChatColor.GREEN + "PVP: " + ChatColor.AQUA + world.getPVP() + ", " +
                        ChatColor.DARK_AQUA + "Players: " + ChatColor.AQUA + world.getPlayers().size());
            }

            sender.sendMessage(randomColor + "" + ChatColor.STRIKETHROUGH + "--------------------------------------------");
            return true;
        } else {
            // Any other action name only gets a hint pointing back to the help list.
            sender.sendMessage(customization.prefix + "Unknown command! use /battleroyale WorldManager for a list of commands");
            return true;
        }
    }
}
