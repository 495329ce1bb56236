/*
 * Exercises the plug-in with the optional plug-ins HolographicDisplays, Vault, PlaceholderAPI,
 * MVdWPlaceholderAPI, TitleManager, QualityArmory, QualityArmoryVehicles2, CorpseReborn, CrackShot
 * and ItemEdit started on the test server. The one-time setup rewrites config, vehicle, chest,
 * shop and arena files while the plug-in is disabled, then builds the world "hw" and the arena G1
 * through console and player commands. The tests run in a fixed order and share that server, its
 * players and the global hologram list, so an earlier test must leave no hologram or arena player
 * behind. The last test plays a whole game and checks the rendered maps pixel by pixel with the
 * helpers for images, cursors and inventory slots.
 */
package me.midelix.battleroyalex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapCursor;
import org.bukkit.map.MapCursorCollection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import me.zombie_striker.qg.api.QualityArmory;
import net.milkbowl.vault.economy.Economy;
import standin.OptionalPlugins;
import standin.StandInHologram;
import standin.StandInMapView;

/** Every optional plug-in's stand-in enabled: holograms, placeholders, Vault coins, titles, QualityArmory and co., the maps. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OptionalHooksTest extends ServerHarness {
	static final int RED = 0xFFE00000, GREEN = 0xFF00C000, BLUE = 0xFF2040FF, WHITE = 0xFFFFFFFF, PAPER = 0xFFE0D4B0;

	/**
	 * Writes key/value pairs into a plug-in YAML file under plugins/BattleRoyaleX, keeping the
	 * keys already there; kv must alternate String key and value, and an odd length fails on the
	 * missing value.
	 */
	static void yml(String path, Object... kv) throws IOException {
		File f = file("plugins/BattleRoyaleX/" + path);
		YamlConfiguration c = YamlConfiguration.loadConfiguration(f);
		for (int i = 0; i < kv.length; i += 2)
			c.set((String) kv[i], kv[i + 1]);
		c.save(f);
	}

	/** The map the player holds, drawn by the console into a PNG. */
	static BufferedImage map(String name, int slot) throws IOException {
		// The "slot" command makes the player hold the given slot first, so the map drawn is the
		// one in that slot.
		File png = file(name + ".png");
		run(name + " slot " + slot, "map " + name + " " + png);
		return ImageIO.read(png);
	}

	/**
	 * Counts the pixels of exactly this ARGB colour over the 128 by 128 map area, the whole image
	 * that map() returns.
	 */
	static int count(BufferedImage img, int argb) {
		int n = 0;
		for (int x = 0; x < 128; x++)
			for (int y = 0; y < 128; y++)
				if (img.getRGB(x, y) == argb) n++;
		return n;
	}

	/** The x of each white pointer that the player sees on the map view. */
	static List<Integer> pointers(StandInMapView view, String player) {
		List<Integer> at = new ArrayList<>();
		MapCursorCollection c = view.render(Bukkit.getPlayer(player)).getCursors();
		for (int i = 0; i < c.size(); i++)
			if (c.getCursor(i).getType() == MapCursor.Type.WHITE_POINTER) at.add((int) c.getCursor(i).getX());
		return at;
	}

	/**
	 * Returns the first inventory index holding that material, or -1 when there is none; empty
	 * slots come back as null and are passed over.
	 */
	static int slotOf(String player, Material type) {
		ItemStack[] items = Bukkit.getPlayer(player).getInventory().getContents();
		for (int i = 0; i < items.length; i++)
			if (items[i] != null && items[i].getType() == type) return i;
		return -1;
	}

	@BeforeAll
	static void up() throws Exception {
		start("HolographicDisplays,Vault,PlaceholderAPI,MVdWPlaceholderAPI,TitleManager,QualityArmory,QualityArmoryVehicles2,CorpseReborn,CrackShot,ItemEdit");
		BattleRoyaleX brx = BattleRoyaleX.getInstance();
		// The config and image files written below must be in place before enablePlugin at the end
		// of this setup reads them.
		Bukkit.getPluginManager().disablePlugin(brx);// recoil and the winner map's image are taken at enable
		// An 8 by 8 black image, all pixels 0, for the winner map; its path goes into config.yml
		// as a file URI.
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, 8, 8, new int[64], 0, 0);
		ImageIO.write(img, "png", file("winner.png"));
		yml("config.yml", "use-Vault", true, "Disable-Quality-Armory-Recoil", true, "Custom-Maps.Winner-Map.image", file("winner.png").toURI().toString());
		yml("vehicles.yml", "Possible-Vehicles", List.of("Jeep", "Tank"));
		// min-items and max-items of 3 put three rolls in every chest; the two "Nope" entries name
		// items the guns plug-ins do not define and are expected to be skipped.
		yml("chests.yml", "Chests.Normal.min-items", 3, "Chests.Normal.max-items", 3, "Chests.Normal.items", List.of("QualityArmory:AK47 : 1 :: 50%",
				"CrackShot:Desert_Eagle : 1 :: 50%", "ItemEdit:sample : 1 :: 50%", "QualityArmory:Nope : 1 :: 50%"));
		yml("shopping-station.yml", "Items", List.of("QualityArmory:Glock : 1 :: 100", "CrackShot:Nope : 1 :: 5"));
		// shop.yml is written as raw text so that the empty Main Weapon list is kept; the loadout
		// test checks how the plug-in fills it.
		Files.writeString(file("plugins/BattleRoyaleX/shop.yml").toPath(), "Loadout-Items:\n  Helmets: ['LEATHER_HELMET : 1 :: 1']\n"
				+ "  Chestplates: ['QualityArmory:Kevlar : 1 :: 1']\n  Leggings: ['LEATHER_LEGGINGS : 1 :: 1']\n  Boots: ['LEATHER_BOOTS : 1 :: 1']\n"
				+ "  Main Weapon: []\n  Secondary Weapon: ['QualityArmory:Nope : 1 :: 1', 'CrackShot:Shotgun : 1 :: 1']\n  Items: ['ItemEdit:sample : 1 :: 1']\n");
		brx.reloadConfig();// as a fresh start reads it
		Bukkit.getPluginManager().enablePlugin(brx);
		// The lobby is set in the default world, then the admin moves to the new world hw, where
		// the arena G1 is created and its lobby, spectator spot and map centre are set at 0,5,0.
		run("wait 40", "join admin op", "admin cmd /battleroyale setlobby", "battleroyale worldmanager create hw normal", "admin tp hw 0 5 0");
		for (String c : new String[] {"create G1 Normal 2 4 1", "setlobby G1", "setspectators G1", "setmapcenter G1"})
			run("admin cmd /battleroyale " + c);
		// a 2-minute game on a 200-block border: the supply drop is dispatched after 5 s, the safezone after 10 s
		yml("arenas/G1/settings.yml", "game-length-in-minutes", 2, "world-border.initial-size", 200, "world-border.total-number-of-shrinks", 1,
				"world-border.announce-safezone-before-seconds-of-each-shrink", 50, "supply-drops.announce-supply-drop-before-seconds-of-drop", 55,
				"supply-drops.drop-at-minutes", List.of(1));
		// The reload makes the new settings.yml count; after it come the route from -30,60,-30 to
		// 30,60,30, the map, a vehicle spawn at 10,5,10, a supply drop at -50,5,50, a map blip at
		// 60,5,-60 and an extraction point at -60,5,-60, and the admin goes back to the default
		// world.
		run("battleroyale reload", "wait 40", "admin tp hw -30 60 -30", "admin cmd /battleroyale setroute G1 1 Start", "admin tp hw 30 60 30",
				"admin cmd /battleroyale setroute G1 1 Finish", "admin cmd /battleroyale generatemap G1", "admin tp hw 10 5 10",
				"admin cmd /battleroyale addvehiclespawn G1", "admin tp hw -50 5 50", "admin cmd /battleroyale addsupplydrop G1", "admin tp hw 60 5 -60",
				"admin cmd /battleroyale addmapblip G1", "admin tp hw -60 5 -60", "admin cmd /battleroyale addextractionpoint G1", "admin tp world 0 5 0");
	}

	@Test
	@Order(1)
	void placeholdersGiveThePlayersAndTheArenasValues() {
		// pia has 7 coins and is the only player in G1, which gives the 7 and the player count of
		// 1 expected below.
		run("join pia", "wait 5", "battleroyale coins add pia 7", "pia cmd /battleroyale join G1");
		Player pia = Bukkit.getPlayer("pia");
		// Status lookup ignores case, so arena_status_g1 finds G1; an unknown arena gives NoArena,
		// and an unknown placeholder stays in the text as written.
		assertEquals("7 0 G1 §aWaiting NoArena 1 %battleroyalex_nosuch%", me.clip.placeholderapi.PlaceholderAPI.setPlaceholders(pia, "%battleroyalex_coins% "
				+ "%battleroyalex_kills% %battleroyalex_arena% %battleroyalex_arena_status_g1% %battleroyalex_arena_status_x% %battleroyalex_players_count% %battleroyalex_nosuch%"));
		assertEquals("7 G1 1 tactician {battleroyalex_nosuch}", be.maximvdw.placeholderapi.PlaceholderAPI.replacePlaceholders(pia,
				"{battleroyalex_coins} {battleroyalex_arena} {battleroyalex_modifier} {battleroyalex_selected_kit} {battleroyalex_nosuch}"));
		// With no player, the coins placeholder becomes empty while arenas_count still gives 1,
		// the only arena.
		assertEquals(" 1", be.maximvdw.placeholderapi.PlaceholderAPI.replacePlaceholders(null, "{battleroyalex_coins} {battleroyalex_arenas_count}"));
		assertEquals("", me.clip.placeholderapi.PlaceholderAPI.setPlaceholders(null, "%battleroyalex_coins%"));
		run("pia cmd /battleroyale leave", "quit pia");
	}

	@Test
	@Order(2)
	void hologramsShowEachPlayersStatsAndTheLeaderboard() {
		// "set sideways" is no valid hologram type and only prints the usage; the stats hologram
		// is then placed at the admin's spot.
		String out = run("admin cmd /battleroyale holograms set sideways", "admin cmd /battleroyale holograms set stats", "join hana", "wait 5",
				"battleroyale coins add hana 12", "hana cmd /battleroyale join");
		assertTrue(out.contains("Usage: /battleroyale holograms <Set/Remove> <Stats/Leaderboard>"), out);
		assertTrue(out.contains("at 0.0,9.0,0.0] hana's stats") && out.contains("] Coins ➜ 12"), out);// 4 above the admin's feet; Vault's balance
		// The stats hologram is the last one created, and it is shown to hana only, not to the
		// admin who placed it.
		StandInHologram stats = StandInHologram.ALL.get(StandInHologram.ALL.size() - 1);
		assertTrue(stats.isVisibleTo(Bukkit.getPlayer("hana")));
		assertFalse(stats.isVisibleTo(Bukkit.getPlayer("admin")));
		// Three kills and the save flag make hana's quit write the file that the leaderboard
		// reads.
		BattleRoyaleX.getInstance().playerData.get("hana").kills = 3;
		BattleRoyaleX.getInstance().playerData.get("hana").save = true;
		out = run("quit hana", "wait 5", "admin cmd /battleroyale holograms set leaderboard", "wait 20");
		// The leaderboard goes 3 blocks above the admin's feet, shows "Loading..." first, and
		// lists hana with 3 kills once it has updated.
		assertTrue(out.contains("at 0.0,8.0,0.0] Loading...") && out.contains("] Leaderboard") && out.contains("] Kills: hana (3)"), out);
		assertEquals("world, 0.0, 8, 0.0, 0.0, 0.0", BattleRoyaleX.getInstance().getConfig().getString("Holographic-Leaderboard"));
		out = run("admin cmd /battleroyale holograms remove leaderboard", "admin cmd /battleroyale holograms remove stats");
		// Both removals together must empty the global hologram list, which the next tests rely
		// on.
		assertTrue(out.contains("(deleted)") && StandInHologram.ALL.isEmpty(), out);
		assertFalse(BattleRoyaleX.getInstance().getConfig().contains("Holographic-Stats"));
	}

	@Test
	@Order(3)
	void vaultHoldsTheCoins() {
		Economy vault = Bukkit.getServicesManager().getRegistration(Economy.class).getProvider();
		run("join vic", "wait 5");
		// Set to 100 twice: the first goes 30 to 100 and the second, with no change, answers that
		// the coins haven't changed.
		String out = run("battleroyale coins add vic 50", "battleroyale coins remove vic 20", "battleroyale coins set vic 100", "battleroyale coins set vic 100");
		assertTrue(out.contains("[vault] vic balance 50.0 -> 30.0") && out.contains("[vault] vic balance 30.0 -> 100.0"), out);
		assertTrue(out.contains("User coins haven't changed!"), out);
		assertEquals(100, vault.getBalance("vic"), 0);
		assertEquals(100, BattleRoyaleX.getInstance().playerData.get("vic").getCoins(Bukkit.getPlayer("vic")));
		// With use-Vault on, the coins live in Vault and the first stats field, the plug-in's own
		// coins, stays 0.
		assertTrue(BattleRoyaleX.getInstance().playerData.get("vic").getStatsString().startsWith("0:"));// the stats' own coins stay
		run("quit vic");
	}

	@Test
	@Order(4)
	void qualityArmoryLoadoutsAndShopItems() {
		// AK47's recoil is 0 because Disable-Quality-Armory-Recoil was set before the plug-in was
		// enabled.
		assertEquals(0, QualityArmory.getGunByName("AK47").getRecoil(), 0);
		run("join lou", "wait 5");
		Player lou = Bukkit.getPlayer("lou");
		lou.getInventory().clear();
		BattleRoyaleX.getInstance().playerData.get("lou").getLoadout().apply(lou);// as a Plunder game starts
		// Main Weapon was empty: QualityArmory's guns without 9mm ammo, the second moved first; "Nope" is skipped
		assertEquals("M16 Shotgun Sample ARROW 64 ARROW 32 Kevlar", lou.getInventory().getItem(0).getItemMeta().getDisplayName() + " "
				+ lou.getInventory().getItem(1).getItemMeta().getDisplayName() + " " + lou.getInventory().getItem(2).getItemMeta().getDisplayName() + " "
				+ lou.getInventory().getItem(9).getType() + " " + lou.getInventory().getItem(9).getAmount() + " " + lou.getInventory().getItem(10).getType()
				+ " " + lou.getInventory().getItem(10).getAmount() + " " + lou.getInventory().getChestplate().getItemMeta().getDisplayName());
		assertEquals(3, lou.getInventory().getItem(2).getAmount());
		// The empty Main Weapon list is filled in shop.yml with QualityArmory guns at price 4.
		assertEquals(List.of("QualityArmory:M16 : 1 :: 4", "QualityArmory:AK47 : 1 :: 4"),
				YamlConfiguration.loadConfiguration(file("plugins/BattleRoyaleX/shop.yml")).getStringList("Loadout-Items.Main Weapon"));
		ItemStack[] shop = BattleRoyaleX.getInstance().shoppingStation.getContents();
		assertEquals("Glock", shop[0].getItemMeta().getDisplayName());
		// Only Glock is in the shopping station; "CrackShot:Nope" left slot 1 empty.
		assertEquals(null, shop[1]);
		run("quit lou");
	}

	@Test
	@Order(5)
	void gameWithVehiclesChestsGunsCorpseTitlesAndMaps() throws IOException {
		String out = run("join steve", "join alex", "wait 5", "steve cmd /battleroyale join G1", "alex cmd /battleroyale join G1", "wait 5",
				"battleroyale start G1", "wait 5");
		// The text after "FIGHT!" is the line end, with no subtitle.
		assertTrue(out.contains("[alex] title: FIGHT!\n"), out);// TitleManager's title has no subtitle part
		// Splitting with limit -1 keeps a trailing empty piece, so pieces minus one is the number
		// of Jeep spawns, which must be exactly 1.
		assertEquals(1, out.split("\\[vehicle\\] Jeep spawned at 10.0,5.0,10.0", -1).length - 1, out);// "Tank" is no vehicle
		int slot = slotOf("steve", Material.FILLED_MAP);
		BufferedImage m = map("steve", slot);
		// At start the map has the red border, no blue safezone yet, and just 8 green pixels for
		// the extraction point.
		assertTrue(count(m, RED) > 100 && count(m, BLUE) == 0 && count(m, GREEN) == 8, "border, extraction point");
		assertEquals(WHITE, m.getRGB(101, 26));// the blip at 60,-60
		assertEquals(GREEN, m.getRGB(25, 26));// the extraction point at -60,-60
		assertTrue(m.getRGB(64, 64) != PAPER);// the image from maps.dat
		run("wait 40", "steve dismount", "alex dismount", "wait 200");
		m = map("steve", slot);
		// After the dismounts and the waits the safezone and the supply drop are both drawn, each
		// over 100 pixels.
		assertTrue(count(m, BLUE) > 100 && count(m, GREEN) > 100, "the safezone and the supply drop's square");

		// steve opens a chest placed at 3,5,3, which fills it from chests.yml; alex stands near
		// 0,-3 for the pointer checks below.
		run("admin tp hw 0 5 0", "admin place 3 5 3 CHEST", "steve tp hw 3 5 4", "alex tp hw 0 5 -3", "steve rightclick block 3 5 3", "steve close");
		Set<String> loot = Set.of("AK47", "Desert_Eagle", "Sample");
		int n = 0;
		// Every item left in the chest must be one of the three that the guns plug-ins define; at
		// least one must be there.
		for (ItemStack item : ((Chest) Bukkit.getWorld("hw").getBlockAt(3, 5, 3).getState()).getInventory().getContents())
			if (item != null) {
				assertTrue(loot.contains(item.getItemMeta().getDisplayName()), item.toString());
				n++;
			}
		assertTrue(n > 0);
		// The map item in steve's held slot is copied to alex's slot 8, so one map view serves
		// both.
		ItemStack held = Bukkit.getPlayer("steve").getInventory().getItem(slot);// alex holds steve's map too: each sees himself
		Bukkit.getPlayer("alex").getInventory().setItem(8, held.clone());
		run("alex slot 8", "wait 40");
		StandInMapView view = (StandInMapView) ((MapMeta) held.getItemMeta()).getMapView();
		assertEquals(List.of(3), pointers(view, "steve"));// x 3 of 201 blocks, times 256
		assertEquals(List.of(0), pointers(view, "alex"));

		Player steve = Bukkit.getPlayer("steve"), alex = Bukkit.getPlayer("alex");
		double health = steve.getHealth();
		// Each qaHit is alex hitting steve with the named gun; true means the hit went through.
		assertTrue(OptionalPlugins.qaHit(alex, steve, "AK47", false));
		assertEquals(health - 8, steve.getHealth(), 0.01);// 9 is more than Body-Shot-Max-Damage
		assertTrue(OptionalPlugins.qaHit(alex, steve, "Glock", false));
		// The Glock body shot takes 4 more, 12 in total.
		assertEquals(health - 12, steve.getHealth(), 0.01);
		assertFalse(OptionalPlugins.qaHit(alex, steve, "Glock", true));// cancelled: Head-Shot-Damage 12 instead
		assertNotNull(steve.getVehicle());// downed
		// All three hits count, the cancelled head shot too.
		assertEquals(3, BattleRoyaleX.getInstance().playerData.get("alex").projectiles_hit);
		// Damage 100 kills the downed steve: a corpse is made and alex, the last player, wins.
		out = run("steve damage 100", "wait 5");
		assertTrue(out.contains("[corpse] steve at ") && out.contains("[alex] title: WINNER!\n"), out);

		// alex's winner map is in slot 0.
		m = map("alex", 0);
		int text = 0;
		// Row 12 from x 25 to 109 holds the heading; more than 10 non-paper pixels there show the
		// text was drawn.
		for (int x = 25; x < 110; x++)
			if (m.getRGB(x, 12) != PAPER) text++;
		assertTrue(text > 10, "Congratulations!");
		assertTrue(m.getRGB(60, 70) != PAPER && m.getRGB(10, 70) == PAPER, "the 64-pixel image at 32,40");
	}
}
