/*
 * Builds map items tied to custom renderers and keeps them by name, and loads a
 * material-name-to-map-colour palette from map-palette.yml. The constructor records itself as the
 * shared instance and looks up a MapMeta setter by reflection, trying setMapView first and
 * setMapId second. generateItemStack uses whichever was found, or the item durability if neither
 * was. registerMap creates a view in the first loaded world, replaces its renderers with the given
 * one and stores the resulting item. loadColorPalete fills the file with defaults when its
 * Materials section is missing or empty, saves it, then parses every entry into a palette byte.
 */
package me.midelix.battleroyalex.custommaps;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import me.midelix.battleroyalex.managers.FilesManager;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapPalette;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

public class CustomMapsManager {
	/**
	 * Set on every construction, so getInstance returns the most recently built manager, or null
	 * before any has been built.
	 */
	private static CustomMapsManager instance;
	/**
	 * Map items by registered name; registering a name again replaces the earlier item.
	 */
	private HashMap<String, ItemStack> maps;
	/**
	 * At most one of these two is non-null: setMapId is only looked up after the setMapView lookup
	 * has thrown.
	 */
	private Method setMapId;
	private Method setMapView;
	public CustomMapsManager() {
		instance = this;
		maps = new HashMap<>();
		// If both lookups throw, both fields stay null and generateItemStack falls back to storing
		// the map id in the item durability.
		try {
			setMapView = MapMeta.class.getDeclaredMethod("setMapView", MapView.class);
		} catch (NoSuchMethodException | SecurityException e) {
			try {
				setMapId = MapMeta.class.getDeclaredMethod("setMapId", int.class);
			} catch (NoSuchMethodException | SecurityException e1) {
			}
		}
	}

	/**
	 * Only the name-to-item table is emptied; colorPalette keeps its contents.
	 */
	public void clear() {
		maps.clear();
	}

	public static CustomMapsManager getInstance() {
		return instance;
	}

	/**
	 * Needs at least one loaded world, because get(0) throws on an empty list; the view is always
	 * created in that first world.
	 */
	public void registerMap(String name, MapRenderer renderer) {
		MapView view = Bukkit.createMap(Bukkit.getWorlds().get(0));
		// The view's existing renderers are removed so that only the given renderer draws on this
		// map.
		for (MapRenderer defaultRenderer : view.getRenderers()) {
			view.removeRenderer(defaultRenderer);
		}
		view.addRenderer(renderer);
		// The item is built after the renderer is attached, and it refers to this view either by
		// view or by id.
		maps.put(name, generateItemStack(view));
	}

	/**
	 * Picks one of three ways to bind the view to a filled map item: setMapView, then setMapId
	 * with the numeric id, then durability.
	 */
	public ItemStack generateItemStack(MapView view) {
		ItemStack stack = XMaterial.FILLED_MAP.parseItem();
		// The item meta is only fetched when a reflective setter exists; the durability path needs
		// no meta.
		if (setMapView != null || setMapId != null) {
			MapMeta itemMeta = (MapMeta) stack.getItemMeta();
			if (setMapView != null) {
				try {
					// On a reflection failure the stack trace is printed and the item is still
					// returned, without the view bound.
					setMapView.invoke(itemMeta, view);
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					e.printStackTrace();
				}
			} else {
				try {
					// getViewId returns -1 when its own lookup fails, and that value is then
					// passed on as the map id.
					setMapId.invoke(itemMeta, getViewId(view));
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					e.printStackTrace();
				}
			}
			// getItemMeta hands back a copy, so the changed meta must be written back or the map
			// binding is lost.
			stack.setItemMeta(itemMeta);
		} else {
			// No map meta setter available: the map id is stored as the item durability
			stack.setDurability((short) getViewId(view));
		}
		return stack;
	}

	/**
	 * Calls getId reflectively and converts the result through toString and Integer.valueOf, so a
	 * short or an int return value both work; for example, a Short 7 becomes "7" and then 7. Any
	 * reflection failure prints the trace and yields -1.
	 */
	private int getViewId(MapView view) {
		try {
			return Integer.valueOf(MapView.class.getMethod("getId").invoke(view).toString());
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException
				| SecurityException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public boolean isRegistered(String name) {
		return maps.containsKey(name);
	}

	/**
	 * Returns null for a name that was never registered or was removed by clear.
	 */
	public ItemStack getRegisteration(String name) {
		return maps.get(name);
	}

	/**
	 * Material name to the nearest map palette byte; null until loadColorPalete has run, and
	 * replaced by a new map on each call.
	 */
	public HashMap<String, Byte> colorPalette;

	/**
	 * Always ends by parsing the file's Materials section, so defaults written on first run and
	 * user edits go through the same parse.
	 */
	public void loadColorPalete() {
		colorPalette = new HashMap<>();
		FileConfiguration config = FilesManager.getInstance().getConfig("map-palette.yml");
		// An existing non-empty Materials section is never overwritten, so edited colours survive
		// reloads.
		if (config.getConfigurationSection("Materials") == null
				|| config.getConfigurationSection("Materials").getKeys(false).isEmpty()) {
			// When a material appears more than once below, the last colour given wins, because
			// put replaces the earlier value. A legacy name keeps the first colour stored.
			HashMap<String, Color> map = new HashMap<>();
			addMaterialColor(map, XMaterial.GRASS, new Color(49, 101, 25));
			addMaterialColor(map, XMaterial.TALL_GRASS, new Color(49, 101, 25));
			addMaterialColor(map, XMaterial.COBBLESTONE, new Color(130, 130, 130));
			addMaterialColor(map, XMaterial.COBBLESTONE_STAIRS, new Color(130, 130, 130));
			addMaterialColor(map, XMaterial.COBBLESTONE_SLAB, new Color(130, 130, 130));
			addMaterialColor(map, XMaterial.FURNACE, new Color(130, 130, 130));
			addMaterialColor(map, XMaterial.STONE, new Color(117, 117, 117));
			addMaterialColor(map, XMaterial.STONE_SLAB, new Color(117, 117, 117));
			addMaterialColor(map, XMaterial.IRON_ORE, new Color(117, 117, 117));
			addMaterialColor(map, XMaterial.GOLD_ORE, new Color(117, 117, 117));
			addMaterialColor(map, XMaterial.REDSTONE_ORE, new Color(117, 117, 117));
			addMaterialColor(map, XMaterial.DIAMOND_ORE, new Color(117, 117, 117));
			addMaterialColor(map, XMaterial.COAL_ORE, new Color(117, 117, 117));
			addMaterialColor(map, XMaterial.EMERALD_ORE, new Color(117, 117, 117));
			addMaterialColor(map, XMaterial.LAPIS_ORE, new Color(117, 117, 117));
			addMaterialColor(map, XMaterial.IRON_BLOCK, new Color(236, 236, 236));
			addMaterialColor(map, XMaterial.COBWEB, new Color(236, 236, 236));
			addMaterialColor(map, XMaterial.GOLD_BLOCK, new Color(243, 223, 75));
			addMaterialColor(map, XMaterial.REDSTONE_BLOCK, new Color(196, 25, 16));
			addMaterialColor(map, XMaterial.RED_BED, new Color(196, 25, 16));
			addMaterialColor(map, XMaterial.DIAMOND_BLOCK, new Color(95, 233, 217));
			addMaterialColor(map, XMaterial.ICE, new Color(95, 233, 217));
			addMaterialColor(map, XMaterial.COAL_BLOCK, new Color(19, 19, 19));
			addMaterialColor(map, XMaterial.EMERALD_BLOCK, new Color(71, 213, 105));
			addMaterialColor(map, XMaterial.LAPIS_BLOCK, new Color(42, 80, 139));
			addMaterialColor(map, XMaterial.WATER, new Color(67, 101, 165));
			addMaterialColor(map, XMaterial.SEAGRASS, new Color(67, 101, 165));
			addMaterialColor(map, XMaterial.BUBBLE_COLUMN, new Color(67, 101, 165));
			addMaterialColor(map, XMaterial.TALL_SEAGRASS, new Color(67, 101, 165));
			addMaterialColor(map, XMaterial.KELP, new Color(67, 101, 165));
			addMaterialColor(map, XMaterial.GRASS_BLOCK, new Color(82, 129, 69));
			addMaterialColor(map, XMaterial.DIRT, new Color(168, 120, 83));
			addMaterialColor(map, XMaterial.SAND, new Color(222, 215, 172));
			addMaterialColor(map, XMaterial.SANDSTONE, new Color(213, 207, 162));
			addMaterialColor(map, XMaterial.ACACIA_LEAVES, new Color(73, 181, 24));
			addMaterialColor(map, XMaterial.BIRCH_LEAVES, new Color(114, 149, 76));
			addMaterialColor(map, XMaterial.DARK_OAK_LEAVES, new Color(72, 186, 18));
			addMaterialColor(map, XMaterial.JUNGLE_LEAVES, new Color(74, 185, 25));
			addMaterialColor(map, XMaterial.OAK_LEAVES, new Color(73, 183, 24));
			addMaterialColor(map, XMaterial.SPRUCE_LEAVES, new Color(55, 91, 56));
			addMaterialColor(map, XMaterial.GRASS_PATH, new Color(170, 148, 89));
			addMaterialColor(map, XMaterial.COARSE_DIRT, new Color(104, 75, 51));
			addMaterialColor(map, XMaterial.ANDESITE, new Color(136, 136, 138));
			addMaterialColor(map, XMaterial.DIORITE, new Color(181, 181, 181));
			addMaterialColor(map, XMaterial.DEAD_BUSH, new Color(144, 97, 39));
			addMaterialColor(map, XMaterial.CACTUS, new Color(76, 107, 35));
			addMaterialColor(map, XMaterial.DANDELION, new Color(247, 229, 77));
			addMaterialColor(map, XMaterial.POPPY, new Color(230, 47, 43));
			addMaterialColor(map, XMaterial.CORNFLOWER, new Color(70, 106, 235));
			addMaterialColor(map, XMaterial.AZURE_BLUET, new Color(210, 215, 223));
			addMaterialColor(map, XMaterial.QUARTZ_BLOCK, new Color(210, 215, 223));
			addMaterialColor(map, XMaterial.GLASS, new Color(210, 215, 223));
			addMaterialColor(map, XMaterial.OXEYE_DAISY, new Color(187, 188, 189));
			addMaterialColor(map, XMaterial.LAVA, new Color(211, 124, 40));
			addMaterialColor(map, XMaterial.GRANITE, new Color(156, 111, 91));
			addMaterialColor(map, XMaterial.REDSTONE_LAMP, new Color(123, 73, 33));
			addMaterialColor(map, XMaterial.GRAVEL, new Color(139, 135, 134));
			addMaterialColor(map, XMaterial.SPRUCE_LOG, new Color(48, 34, 25));
			addMaterialColor(map, XMaterial.OAK_LOG, new Color(58, 35, 9));
			addMaterialColor(map, XMaterial.BIRCH_LOG, new Color(196, 195, 193));
			addMaterialColor(map, XMaterial.JUNGLE_LOG, new Color(89, 76, 37));
			addMaterialColor(map, XMaterial.ACACIA_LOG, new Color(95, 95, 85));
			addMaterialColor(map, XMaterial.DARK_OAK_LOG, new Color(35, 27, 16));
			addMaterialColor(map, XMaterial.SPRUCE_PLANKS, new Color(100, 78, 47));
			addMaterialColor(map, XMaterial.OAK_PLANKS, new Color(172, 140, 88));
			addMaterialColor(map, XMaterial.BIRCH_PLANKS, new Color(202, 185, 131));
			addMaterialColor(map, XMaterial.JUNGLE_PLANKS, new Color(172, 124, 89));
			addMaterialColor(map, XMaterial.ACACIA_PLANKS, new Color(178, 102, 60));
			addMaterialColor(map, XMaterial.DARK_OAK_PLANKS, new Color(62, 41, 18));
			addMaterialColor(map, XMaterial.SPRUCE_FENCE, new Color(100, 78, 47));
			addMaterialColor(map, XMaterial.OAK_FENCE, new Color(172, 140, 88));
			addMaterialColor(map, XMaterial.BIRCH_FENCE, new Color(202, 185, 131));
			addMaterialColor(map, XMaterial.JUNGLE_FENCE, new Color(172, 124, 89));
			addMaterialColor(map, XMaterial.ACACIA_FENCE, new Color(178, 102, 60));
			addMaterialColor(map, XMaterial.DARK_OAK_FENCE, new Color(62, 41, 18));
			addMaterialColor(map, XMaterial.SPRUCE_STAIRS, new Color(100, 78, 47));
			addMaterialColor(map, XMaterial.OAK_STAIRS, new Color(172, 140, 88));
			addMaterialColor(map, XMaterial.BIRCH_STAIRS, new Color(202, 185, 131));
			addMaterialColor(map, XMaterial.JUNGLE_STAIRS, new Color(172, 124, 89));
			addMaterialColor(map, XMaterial.ACACIA_STAIRS, new Color(178, 102, 60));
			addMaterialColor(map, XMaterial.DARK_OAK_STAIRS, new Color(62, 41, 18));
			addMaterialColor(map, XMaterial.SPRUCE_SLAB, new Color(100, 78, 47));
			addMaterialColor(map, XMaterial.OAK_SLAB, new Color(172, 140, 88));
			addMaterialColor(map, XMaterial.BIRCH_SLAB, new Color(202, 185, 131));
			addMaterialColor(map, XMaterial.JUNGLE_SLAB, new Color(172, 124, 89));
			addMaterialColor(map, XMaterial.ACACIA_SLAB, new Color(178, 102, 60));
			addMaterialColor(map, XMaterial.DARK_OAK_SLAB, new Color(62, 41, 18));
			addMaterialColor(map, XMaterial.CRAFTING_TABLE, new Color(172, 140, 88));
			addMaterialColor(map, XMaterial.BOOKSHELF, new Color(172, 140, 88));
			addMaterialColor(map, XMaterial.SUGAR_CANE, new Color(71, 139, 42));
			addMaterialColor(map, XMaterial.BEDROCK, new Color(47, 47, 47));
			addMaterialColor(map, XMaterial.TORCH, new Color(206, 173, 26));
			addMaterialColor(map, XMaterial.PUMPKIN, new Color(222, 141, 28));
			addMaterialColor(map, XMaterial.CARVED_PUMPKIN, new Color(222, 141, 28));
			addMaterialColor(map, XMaterial.JACK_O_LANTERN, new Color(222, 141, 28));
			addMaterialColor(map, XMaterial.TNT, new Color(203, 49, 26));
			addMaterialColor(map, XMaterial.BLACK_WOOL, new Color(6, 7, 12));
			addMaterialColor(map, XMaterial.WHITE_WOOL, new Color(225, 226, 228));
			addMaterialColor(map, XMaterial.BLUE_WOOL, new Color(45, 50, 145));
			addMaterialColor(map, XMaterial.BROWN_WOOL, new Color(105, 70, 39));
			addMaterialColor(map, XMaterial.CYAN_WOOL, new Color(21, 139, 145));
			addMaterialColor(map, XMaterial.GRAY_WOOL, new Color(64, 67, 72));
			addMaterialColor(map, XMaterial.GREEN_WOOL, new Color(83, 108, 20));
			addMaterialColor(map, XMaterial.LIGHT_BLUE_WOOL, new Color(121, 148, 202));
			addMaterialColor(map, XMaterial.LIGHT_GRAY_WOOL, new Color(164, 168, 169));
			addMaterialColor(map, XMaterial.LIME_WOOL, new Color(122, 198, 38));
			addMaterialColor(map, XMaterial.MAGENTA_WOOL, new Color(188, 66, 179));
			addMaterialColor(map, XMaterial.ORANGE_WOOL, new Color(240, 125, 30));
			addMaterialColor(map, XMaterial.PINK_WOOL, new Color(242, 148, 177));
			addMaterialColor(map, XMaterial.PURPLE_WOOL, new Color(129, 65, 182));
			addMaterialColor(map, XMaterial.RED_WOOL, new Color(155, 53, 49));
			addMaterialColor(map, XMaterial.YELLOW_WOOL, new Color(195, 182, 47));
			addMaterialColor(map, XMaterial.BLACK_BANNER, new Color(6, 7, 12));
			addMaterialColor(map, XMaterial.WHITE_BANNER, new Color(225, 226, 228));
			addMaterialColor(map, XMaterial.BLUE_BANNER, new Color(45, 50, 145));
			addMaterialColor(map, XMaterial.BROWN_BANNER, new Color(105, 70, 39));
			addMaterialColor(map, XMaterial.CYAN_BANNER, new Color(21, 139, 145));
			addMaterialColor(map, XMaterial.GRAY_BANNER, new Color(64, 67, 72));
			addMaterialColor(map, XMaterial.GREEN_BANNER, new Color(83, 108, 20));
			addMaterialColor(map, XMaterial.LIGHT_BLUE_BANNER, new Color(121, 148, 202));
			addMaterialColor(map, XMaterial.LIGHT_GRAY_BANNER, new Color(164, 168, 169));
			addMaterialColor(map, XMaterial.LIME_BANNER, new Color(122, 198, 38));
			addMaterialColor(map, XMaterial.MAGENTA_BANNER, new Color(188, 66, 179));
			addMaterialColor(map, XMaterial.ORANGE_BANNER, new Color(240, 125, 30));
			addMaterialColor(map, XMaterial.PINK_BANNER, new Color(242, 148, 177));
			addMaterialColor(map, XMaterial.PURPLE_BANNER, new Color(129, 65, 182));
			addMaterialColor(map, XMaterial.RED_BANNER, new Color(155, 53, 49));
			addMaterialColor(map, XMaterial.YELLOW_BANNER, new Color(195, 182, 47));
			addMaterialColor(map, XMaterial.BLACK_WALL_BANNER, new Color(6, 7, 12));
			addMaterialColor(map, XMaterial.WHITE_WALL_BANNER, new Color(225, 226, 228));
			addMaterialColor(map, XMaterial.BLUE_WALL_BANNER, new Color(45, 50, 145));
			addMaterialColor(map, XMaterial.BROWN_WALL_BANNER, new Color(105, 70, 39));
			addMaterialColor(map, XMaterial.CYAN_WALL_BANNER, new Color(21, 139, 145));
			addMaterialColor(map, XMaterial.GRAY_WALL_BANNER, new Color(64, 67, 72));
			addMaterialColor(map, XMaterial.GREEN_WALL_BANNER, new Color(83, 108, 20));
			addMaterialColor(map, XMaterial.LIGHT_BLUE_WALL_BANNER, new Color(121, 148, 202));
			addMaterialColor(map, XMaterial.LIGHT_GRAY_WALL_BANNER, new Color(164, 168, 169));
			addMaterialColor(map, XMaterial.LIME_WALL_BANNER, new Color(122, 198, 38));
			addMaterialColor(map, XMaterial.MAGENTA_WALL_BANNER, new Color(188, 66, 179));
			addMaterialColor(map, XMaterial.ORANGE_WALL_BANNER, new Color(240, 125, 30));
			addMaterialColor(map, XMaterial.PINK_WALL_BANNER, new Color(242, 148, 177));
			addMaterialColor(map, XMaterial.PURPLE_WALL_BANNER, new Color(129, 65, 182));
			addMaterialColor(map, XMaterial.RED_WALL_BANNER, new Color(155, 53, 49));
			addMaterialColor(map, XMaterial.YELLOW_WALL_BANNER, new Color(195, 182, 47));
			addMaterialColor(map, XMaterial.BLACK_CONCRETE, new Color(7, 9, 14));
			addMaterialColor(map, XMaterial.WHITE_CONCRETE, new Color(199, 202, 207));
			addMaterialColor(map, XMaterial.BLUE_CONCRETE, new Color(42, 44, 133));
			addMaterialColor(map, XMaterial.BROWN_CONCRETE, new Color(91, 57, 30));
			addMaterialColor(map, XMaterial.CYAN_CONCRETE, new Color(20, 113, 129));
			addMaterialColor(map, XMaterial.GRAY_CONCRETE, new Color(118, 119, 110));
			addMaterialColor(map, XMaterial.GREEN_CONCRETE, new Color(88, 156, 25));
			addMaterialColor(map, XMaterial.LIGHT_BLUE_CONCRETE, new Color(33, 130, 190));
			addMaterialColor(map, XMaterial.LIGHT_GRAY_CONCRETE, new Color(195, 203, 206));
			addMaterialColor(map, XMaterial.LIME_CONCRETE, new Color(90, 162, 23));
			addMaterialColor(map, XMaterial.MAGENTA_CONCRETE, new Color(162, 47, 152));
			addMaterialColor(map, XMaterial.ORANGE_CONCRETE, new Color(207, 81, 1));
			addMaterialColor(map, XMaterial.PINK_CONCRETE, new Color(205, 95, 138));
			addMaterialColor(map, XMaterial.PURPLE_CONCRETE, new Color(155, 45, 145));
			addMaterialColor(map, XMaterial.RED_CONCRETE, new Color(136, 30, 33));
			addMaterialColor(map, XMaterial.YELLOW_CONCRETE, new Color(222, 162, 19));
			// CRAFTING_TABLE was already given 172-140-88 above; this later call replaces it, so
			// the saved entry is 33-23-57.
			addMaterialColor(map, XMaterial.CRAFTING_TABLE, new Color(33, 23, 57));
			addMaterialColor(map, XMaterial.CHEST, new Color(33, 23, 57));
			addMaterialColor(map, XMaterial.ENCHANTING_TABLE, new Color(33, 23, 57));
			addMaterialColor(map, XMaterial.SNOW, new Color(232, 240, 239));
			addMaterialColor(map, XMaterial.SNOW_BLOCK, new Color(232, 240, 239));
			addMaterialColor(map, XMaterial.OBSIDIAN, new Color(33, 23, 57));
			// Skips a null key, which a null legacy name could have placed in the map.
			for (String materialName : map.keySet()) {
				if (materialName == null)
					continue;
				Color color = map.get(materialName);
				// Each colour is written as "red-green-blue"; GRASS_BLOCK, for example, becomes
				// Materials.GRASS_BLOCK: 82-129-69.
				config.set("Materials." + materialName, color.getRed() + "-" + color.getGreen() + "-" + color.getBlue());
			}
			// Saving writes the defaults to disk, so the next load finds a non-empty section and
			// skips this block.
			FilesManager.getInstance().saveConfig("map-palette.yml");
		}
		// Each value must be three integers joined by hyphens; "82-129-69" splits into 82, 129 and
		// 69. A value with fewer parts or a non-number throws here and stops the load. matchColor
		// maps each triple to the closest colour the map palette offers.
		for (String materialName : config.getConfigurationSection("Materials").getKeys(false)) {
			String[] parts = config.getString("Materials." + materialName).split("-");
			colorPalette.put(materialName, MapPalette.matchColor(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
					Integer.parseInt(parts[2])));
		}
	}

	/**
	 * Adds the current material name and all of its legacy names with the same colour, so lookups
	 * by either name succeed. A legacy name never replaces a colour already stored.
	 */
	private void addMaterialColor(HashMap<String, Color> map, XMaterial material, Color color) {
		// parseMaterial gives null when the running server has no such material; that entry and
		// all its legacy names are then left out.
		Material bukkitMaterial = material.parseMaterial();
		if (bukkitMaterial == null)
			return;
		// The current name always takes the colour passed in, while legacy names use putIfAbsent
		// and so keep whichever colour was stored first.
		map.put(bukkitMaterial.name(), color);
		for (String legacy : material.getLegacy()) {
			map.putIfAbsent(legacy, color);
		}
	}
}
