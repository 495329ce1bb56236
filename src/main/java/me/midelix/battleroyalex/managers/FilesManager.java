/*
 * Holds one loaded YAML configuration per data-folder file, keyed by its file name, and offers
 * static helpers to delete, copy and measure files or directory trees. Constructing it publishes
 * the instance and refreshes the plugin's main config. It then loads each registered file, merges
 * in the same-named resource bundled in the plugin jar as defaults, and saves, so keys missing on
 * disk are written out while values already on disk are kept. getInstance returns null until the
 * constructor has run.
 */
package me.midelix.battleroyalex.managers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.HashMap;

import me.midelix.battleroyalex.BattleRoyaleX;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class FilesManager {

    private static FilesManager instance;
    /**
     * Keyed by the file name exactly as registered, such as 'kits.yml'; the same string names the
     * data-folder file and the jar resource.
     */
    private HashMap<String, FileConfiguration> configurations = new HashMap<String, FileConfiguration>();

    public FilesManager() {
        instance = this;
        BattleRoyaleX plugin = BattleRoyaleX.getInstance();

        plugin.reloadConfig();
        plugin.getConfig().options().copyDefaults(true);
        plugin.saveConfig();

        registerConfig("kits.yml");
        registerConfig("celebrations.yml");
        registerConfig("shop.yml");
        registerConfig("chests.yml");
        registerConfig("achievements.yml");
        registerConfig("broadcaster.yml");
        registerConfig("signs.yml");
        registerConfig("customization.yml");
        registerConfig("custom-recipes.yml");
        registerConfig("map-palette.yml");
        registerConfig("vehicles.yml");
        registerConfig("shopping-station.yml");

        // Runs after all registrations so every name is in the map. reloadConfig attaches the jar
        // defaults, copyDefaults(true) makes the save write the missing ones, and a file with no
        // bundled resource is saved with just what it held.
        for (String file : configurations.keySet()) {
            reloadConfig(file);
            configurations.get(file).options().copyDefaults(true);
            saveConfig(file);
        }
    }

    public static FilesManager getInstance() {
        return instance;
    }

    private void registerConfig(String file) {
        BattleRoyaleX plugin = BattleRoyaleX.getInstance();
        // A file not yet on disk loads as an empty configuration, which the constructor's save
        // then creates.
        FileConfiguration config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), file));
        configurations.put(file, config);
    }

    public FileConfiguration getConfig(String file) {
        return configurations.get(file);
    }

    /**
     * Only sets defaults, so values loaded from disk stay. Without a jar resource of that name,
     * nothing changes.
     */
    private void reloadConfig(String file) {
        InputStream jarStream = BattleRoyaleX.getInstance().getResource(file);
        if (jarStream != null) {
            InputStreamReader in = new InputStreamReader(jarStream);
            YamlConfiguration jarConfig = YamlConfiguration.loadConfiguration(in);
            configurations.get(file).setDefaults(jarConfig);
            try {
                in.close();
                jarStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void saveConfig(String file) {
        try {
            // Works only for registered names: any other name finds no configuration, and only
            // IOException is caught. A failed write is reported to the console with
            // Customization's prefix.
            configurations.get(file).save(new File(BattleRoyaleX.getInstance().getDataFolder(), file));
        } catch (IOException e) {
            Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + "Couldn't save " + file + "!");
        }
    }

    public static void deleteFile(File folder) {
        // Children go first because a directory can only be deleted once empty. A missing folder
        // just makes the final delete return false, and failed deletes are ignored.
        if (folder.exists() && folder.isDirectory())
            for (File file : folder.listFiles()) {
                if (file.isDirectory()) deleteFile(file);
                else file.delete();
            }
        folder.delete();
    }

    /**
     * Directories are recreated and copied entry by entry, recursively. Files are copied through
     * channels, and both streams, with their channels, are closed once the copy is done.
     */
    public static void copyFile(File source, File destination) {
        // A failure to open either stream reaches the outer catch and is reported. A failure
        // during the channel transfer is only printed, and both streams are still closed.
        try {
            if (source.isDirectory()) {
                // mkdirs also creates missing parent folders, so a destination several levels deep
                // works.
                if (!destination.exists()) destination.mkdirs();
                for (String children : source.list())
                    copyFile(new File(source, children), new File(destination, children));
            } else {
                try (FileInputStream fis = new FileInputStream(source); FileOutputStream fos = new FileOutputStream(destination)) {
                    FileChannel src = fis.getChannel();
                    FileChannel dest = fos.getChannel();
                    try {
                        src.transferTo(0L, src.size(), dest);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + "Failed to copy files!");
            e.printStackTrace();
        }
    }

    public static long getSize(File directory) {
        // Sums file lengths recursively: a folder holding 100- and 250-byte files plus a subfolder
        // with a 50-byte file gives 400. A path that doesn't exist counts as 0.
        long length = 0L;
        if (directory.isDirectory()) {
            for (String file : directory.list()) {
                length += getSize(new File(directory, file));
            }
        } else length = directory.length();
        return length;
    }
}
