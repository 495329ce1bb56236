/*
 * Builds a 128x128 map image of an arena from the square inside its initial world border. It reads
 * one material per x/z position from a cuboid iterator and trims or duplicates random rows and
 * columns so the grid fits a map. Each material becomes a palette color, spread over a
 * pixelsPerBlock square in arena.mapPixels. A player sender gets a map item drawn from those
 * pixels, and the pixels are then written to maps.dat as x:y:color strings.
 */
package me.midelix.battleroyalex.commands.admin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.midelix.battleroyalex.Arena;
import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.custommaps.CustomMapsManager;
import me.midelix.battleroyalex.custommaps.utils.MapGeneratingCuboid;
import me.midelix.battleroyalex.custommaps.utils.Pixel;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

@SuppressWarnings("deprecation")
public class GenerateMapCommand extends SubCommand{

    public GenerateMapCommand(){
        super("battleroyalex.admin", true, "<Arena>");
    }

    public boolean execute(BattleRoyaleX plugin, Customization customization, CommandSender sender, String[] args){
        if(args.length < 2){
            return false;
        }
        String key = args[1].toLowerCase();
        if(!plugin.arenas.containsKey(key)){
            sender.sendMessage(customization.prefix + "Couldn't find an arena with that name!");
            return true;
        }
        Arena arena = plugin.arenas.get(key);
        List<Material> list = new ArrayList<>();
        Location center = new Location(Bukkit.getWorld(arena.worldName), arena.mapCenterX, 0, arena.mapCenterZ);
        // This is half the initial border size on each side of the map center; an initial size of
        // 200 spans from center-100 to center+100 on both axes.
        float offset_range = (arena.worldBorderInitialSize / 2);
        MapGeneratingCuboid cuboid = new MapGeneratingCuboid(center.clone().add(-offset_range, 0, -offset_range), center.clone().add(offset_range, 0, offset_range));
        // The cast gives access to the ban methods used below.
        MapGeneratingCuboid.CuboidIterator iterator = (MapGeneratingCuboid.CuboidIterator) cuboid.iterator();

        int pixelsPerBlock = 1;
        // Only the X size is read because the corners are symmetric about the center, so the
        // region is square.
        int size = cuboid.getXSize();
        // Banning size-128 random rows and columns leaves 128x128; for example, 200 bans 72 of
        // each. next() can return null at banned positions, so those are skipped.
        if((size - 128) > 0){ //Remove {size - 128} random block rows and columns
            sender.sendMessage(customization.prefix + ChatColor.YELLOW + "Region is " + size + "x" + size + " while maps can only display 128x128 blocks! Erasing some layers randomly to fit maps");
            for(int i = 0; i < (size - 128); i++){
                iterator.banRandomX();
                iterator.banRandomZ();
            }
            while(iterator.hasNext()) {
                Block b = iterator.next();
                if(b != null)
                    list.add(b.getType());
            }
        }else{ //Duplicate some random block rows and columns
            // bigger is the smallest power of two ≥ size, duplicates is how many rows and columns
            // to duplicate, and pixelsPerBlock is the number of pixels per block. For size 50 that
            // gives bigger 64, duplicates 14 and pixelsPerBlock 2, so each block is drawn as 2x2
            // pixels.
            int bigger = 1;
            // A size of exactly 128 lands here with bigger 128, no duplicates and one pixel per
            // block, so the list is used as read.
            int[] powersOfTwo = new int[]{1, 2, 4, 8, 16, 32, 64, 128};
            for(int i : powersOfTwo){
                if(i >= size){
                    bigger = i;
                    break;
                }
            }
            int duplicates = bigger - size;
            pixelsPerBlock = (128 / bigger);
            sender.sendMessage(customization.prefix + ChatColor.YELLOW + "Region is " + size + "x" + size + " while maps can only display 128x128, 64x64, 32x32, 16x16, 8x8, 4x4, 2x2, 1x1 blocks! Duplicating some layers randomly to fit maps");
            while(iterator.hasNext()) {
                // Nothing was banned in this branch, so next() is not null-checked.
                list.add(iterator.next().getType());
            }
            for(int i = 0; i < duplicates; i++){
                // list is row-major. Row i has size+i rows to choose from. Inserting at rand size
                // times, each time taking the element at rand+size-1, leaves an in-order copy of
                // that row in front of it.
                int rand = Utils.random.nextInt(size + i) * size;
                for(int j = 0; j < size; j++) {
                    list.add(rand, list.get(rand + (size - 1)));
                }
            }
            // rand steps by each row's current width (size+i) plus the one entry just inserted, so
            // the same column is duplicated in every one of the bigger rows.
            for(int i = 0; i < duplicates; i++){
                int rand = Utils.random.nextInt(size + i);
                for(int j = 0; j < bigger; j++) {
                    list.add(rand, list.get(rand));
                    rand += size + 1 + i;
                }
            }
        }

        // Trimming leaves 128x128 entries of one pixel each. Duplicating leaves bigger x bigger
        // entries of pixelsPerBlock squared pixels each, so the pixel count is 16384 either way;
        // size 50 gives 64x64 = 4096 entries times 4 pixels.
        arena.mapPixels = new ArrayList<>(16384);
        int xx = 0;
        int zz = 0;
        // This is the number of blocks per map row: 128 in the trim branch and bigger otherwise,
        // which equals the width of each list row.
        int max_reach = (128/ pixelsPerBlock);
        List<String> missing_pixels = new ArrayList<>();
        HashMap<String, Byte> color_palette = CustomMapsManager.getInstance().colorPalette;

        // The list is walked row by row: xx is the column and zz the row, and each block fills a
        // pixelsPerBlock square. With 2 pixels per block, xx 3 and zz 1 fill x 6-7 and y 2-3.
        for(Material m : list){
            // Materials without a palette entry are drawn with color 0 and named once each in the
            // final message.
            byte color = color_palette.getOrDefault(m.name(), (byte)0);
            if(!color_palette.containsKey(m.name()) && !missing_pixels.contains(m.name())){
                missing_pixels.add(m.name());
            }
            for(int x2 = 0; x2 < pixelsPerBlock; x2++){
                int x1 = xx * pixelsPerBlock + x2;
                for(int z = 0; z < pixelsPerBlock; z++){
                    arena.mapPixels.add(new Pixel(x1, zz * pixelsPerBlock + z, color));
                }
            }
            xx++;
            if(xx >= max_reach){
                xx = 0;
                zz++;
            }
        }
        sender.sendMessage(customization.prefix + ChatColor.YELLOW + "Map has been generated! " + (missing_pixels.isEmpty() ? "" : "There are some blocks detected on the map that do not have a color in the map palette! " + missing_pixels.toString() + ", you can add these colors in the map palette file"));
        if(sender instanceof Player) {
            // The map's default renderers are removed, so only the renderer added below draws on
            // it.
            MapView map = Bukkit.createMap(center.getWorld());
            for (MapRenderer render : map.getRenderers()) {
                map.removeRenderer(render);
            }
            map.addRenderer(new MapRenderer() {
                // arena.mapPixels is read on every render call, so whatever list the field holds
                // at that moment is drawn, not a copy taken here.
                public void render(MapView map, MapCanvas canvas, Player player) {
                    for (Pixel p : arena.mapPixels) {
                        canvas.setPixel(p.x, p.y, p.color);
                    }
                }
            });
            ((Player) sender).getInventory().addItem(CustomMapsManager.getInstance().generateItemStack(map));
        }
        sender.sendMessage(customization.prefix + ChatColor.YELLOW + "Saving map to file...");
        // The file is written for console senders too; Maps.1 is overwritten with one x:y:color
        // string per pixel.
        File arenaMapsFile = new File(BattleRoyaleX.getInstance().getDataFolder() + "/arenas/" + arena.name, "maps.dat");
        FileConfiguration arenaMapsData = YamlConfiguration.loadConfiguration(arenaMapsFile);
        List<String> arenaMapPixels = new ArrayList<>();
        for(Pixel p : arena.mapPixels){
            arenaMapPixels.add(p.x + ":" + p.y + ":" + p.color);
        }
        arenaMapsData.set("Maps.1", arenaMapPixels);
        try {
            arenaMapsData.save(arenaMapsFile);
        } catch (IOException e) {
            e.printStackTrace();
            sender.sendMessage(customization.prefix + "Couldn't save " + arenaMapsFile + "!");
            return true;
        }
        sender.sendMessage(customization.prefix + ChatColor.YELLOW + "Save complete...!");
        return true;
    }
}
