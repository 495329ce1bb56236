/*
 * Drives a running server through the harness's scripted lines (joins, clicks, waits in ticks) and
 * checks Plunder both through printed output and through the plugin's live state: br.arenas,
 * br.playerData and each arena's PAData. The @BeforeAll method builds one arena and edits shop.yml
 * once for the whole class. online() puts players in the main lobby, and play() must come after it
 * to send them into the arena and land them. After each test, down() stops running arenas, makes
 * every player except admin quit and deletes the saved player files, so no cash, loadout or win
 * carries over to the next test.
 */
package me.midelix.battleroyalex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.midelix.battleroyalex.managers.FilesManager;
import me.midelix.battleroyalex.managers.LoadoutsManager;
import me.midelix.battleroyalex.utils.Enums;
import me.midelix.battleroyalex.utils.Loadout;
import standin.StandInServer;

/** Plunder: loadouts picked in the lobby, cash items, the shopping station, armour, extraction, death and respawn, the end. */
class PlunderTest extends ServerHarness {
	/**
	 * Read only after the reload in up() and shared by every test; it is null before up() has run.
	 */
	static BattleRoyaleX br;

	/** A Plunder arena of 2 to 4 teams of one in world p1 (one route, an extraction point at 10 5 10, a shopping station at 5 5 -5), one minute long. */
	@BeforeAll
	static void up() throws Exception {
		start("");
		// Admin is moved into p1 before the arena commands, and moved again before each route end
		// and the extraction point, because those commands record where admin stands.
		run("join admin op", "admin cmd /battleroyale setlobby", "battleroyale worldmanager create p1 normal", "admin tp p1 0 5 0");
		for (String c : new String[] {"create Plun Plunder 2 4 1", "setlobby Plun", "setspectators Plun", "setmapcenter Plun"})
			run("admin cmd /battleroyale " + c);
		run("admin tp p1 -50 60 -50", "admin cmd /battleroyale setroute Plun 1 Start", "admin tp p1 50 60 50", "admin cmd /battleroyale setroute Plun 1 Finish",
				"admin tp p1 10 5 10");
		// The "#1" in the reply shows this is the arena's first extraction point, the chest at 10
		// 5 10 that the extraction and rollback tests use.
		assertTrue(run("admin cmd /battleroyale addextractionpoint Plun").contains("extraction point location (#1)"));
		File settings = file("plugins/BattleRoyaleX/arenas/Plun/settings.yml");
		YamlConfiguration yaml = YamlConfiguration.loadConfiguration(settings);
		// One minute is 60 × 20 = 1200 ticks, the wait the richest-team test uses to reach the
		// end.
		yaml.set("game-length-in-minutes", 1);
		yaml.save(settings);
		File shop = file("plugins/BattleRoyaleX/shop.yml");// without QualityArmory the shipped weapon and item lists are empty
		yaml = YamlConfiguration.loadConfiguration(shop);
		// Each entry ends in "::" and its point cost against the 10-point budget, for example the
		// stone sword at 1 and the diamond sword at 4.
		yaml.set("Loadout-Items.Main Weapon", List.of("STONE_SWORD : 1 :: 1", "IRON_SWORD : 1 :: 2", "IRON_SWORD : 1 : enchant:DAMAGE_ALL:1 :: 3", "DIAMOND_SWORD : 1 :: 4"));
		yaml.set("Loadout-Items.Secondary Weapon", List.of("WOODEN_AXE : 1 :: 1", "STONE_AXE : 1 :: 2"));
		yaml.set("Loadout-Items.Items", List.of("BREAD : 1 :: 1", "GOLDEN_APPLE : 1 :: 3"));
		yaml.save(shop);
		// The reload makes the plugin read the edited settings.yml and shop.yml.
		run("battleroyale reload", "wait 40");
		br = BattleRoyaleX.getInstance();
		// The station block uses the material the plugin itself checks for, read from br, so the
		// test follows that setting.
		run("admin place 5 5 -5 " + br.shoppingStationMaterial.name(), "admin tp world 0 5 0");
	}

	/**
	 * A join command without an arena name puts the player in the main lobby; the async wait and
	 * one tick let the joins complete before player data is read.
	 */
	private static void online(String... names) {
		for (String n : names)
			run("join " + n, n + " cmd /battleroyale join");
		StandInServer.get().getScheduler().awaitAsync(5000);
		run("wait 1");
	}

	/** steve and alex (already in the lobby) join the arena, it is started, they leave the bus and land (steve at 0 5 0, alex at 20 5 20). */
	private static Arena play() {
		// Arenas are keyed by lower-case name, hence "plun" below; alex's "Landed!" title shows
		// that landing was detected.
		run("steve cmd /battleroyale join Plun", "alex cmd /battleroyale join Plun", "admin cmd /battleroyale start Plun", "wait 2", "steve dismount",
				"alex dismount", "wait 2", "steve tp p1 0 5 0", "alex tp p1 20 5 20");
		assertTrue(run("wait 10").contains("[alex] title: Landed!"));
		Arena a = br.arenas.get("plun");
		assertEquals(Enums.ArenaState.INGAME, a.state);
		return a;
	}

	private static Player p(String name) {
		return Bukkit.getPlayer(name);
	}

	private static String title(String name) {
		return ChatColor.stripColor(p(name).getOpenInventory().getTitle());
	}

	private static Inventory top(String name) {
		return p(name).getOpenInventory().getTopInventory();
	}

	private static String name(ItemStack item) {
		return ChatColor.stripColor(item.getItemMeta().getDisplayName());
	}

	@AfterEach
	void down() {
		// Stopping every arena that is not available lets the next test join Plun again.
		for (Arena a : br.arenas.values())
			if (!a.state.AVAILABLE())
				a.stop();
		// The players are copied first because each quit changes the collection being walked;
		// admin stays, since up() set admin up once for the class.
		for (Player pl : new ArrayList<>(Bukkit.getOnlinePlayers()))
			if (!pl.getName().equals("admin"))
				run("quit " + pl.getName());
		// Quitting writes player files, so they are deleted only after async work has been
		// awaited.
		StandInServer.get().getScheduler().awaitAsync(5000);
		for (File f : file("plugins/BattleRoyaleX/players").listFiles())
			f.delete();
	}

	@Test
	void loadoutPickedInTheLobbyIsGivenAtPlunderStart() {
		// The item in slot 4 opens a menu whose slot 14 lists loadouts; a right click edits
		// loadout 2. Loadout 2 starts at 7 points, and the helmet swap gives 7 - 1 + 4 = 10.
		online("steve", "alex");
		run("steve slot 4", "steve rightclick air", "steve click 14");
		assertEquals("Your Loadouts", title("steve"));
		run("steve click 1 right");
		assertEquals("Loadout 2", title("steve"));
		Inventory editor = top("steve");
		assertEquals("Points: 7/10", name(editor.getItem(36)));
		run("steve click 0");
		assertEquals("Loadout: Helmets", title("steve"));
		run("steve click 3");// the diamond helmet (4 points) for the leather one (1)
		assertEquals("Loadout 2", title("steve"));
		assertEquals(Material.DIAMOND_HELMET, editor.getItem(18).getType());
		assertEquals("Points: 10/10", name(editor.getItem(36)));
		run("steve click 4", "steve click 3");// the diamond sword would make 13 points: refused
		assertEquals("Loadout: Main Weapon", title("steve"));
		assertEquals(Material.STONE_SWORD, editor.getItem(22).getType());
		run("steve click 8", "steve click 44", "steve click 1");// back, back, select loadout 2
		// selectedLoadout is zero-based, so the second loadout is stored as 1.
		assertEquals(1, br.playerData.get("steve").selectedLoadout);
		assertTrue(top("steve").getItem(1).getItemMeta().getLore().toString().contains("- Selected"));
		run("steve close");

		play();
		assertEquals(Material.DIAMOND_HELMET, p("steve").getInventory().getHelmet().getType());
		// alex chose nothing and gets the default leather helmet, which shows that the choice is
		// per player.
		assertEquals(Material.LEATHER_HELMET, p("alex").getInventory().getHelmet().getType());
		assertEquals(Material.STONE_SWORD, p("steve").getInventory().getItem(0).getType());
		assertEquals(3, p("steve").getInventory().getItem(2).getAmount());// the item category comes as 3

		String id = p("steve").getUniqueId().toString();
		run("quit steve");
		StandInServer.get().getScheduler().awaitAsync(5000);
		YamlConfiguration saved = YamlConfiguration.loadConfiguration(file("plugins/BattleRoyaleX/players/" + id));
		// Both loadouts are saved with " : " between them, each as seven category indexes; the
		// second holds 3 in the helmet place for the diamond helmet.
		assertEquals("0:0:0:0:0:0:0 : 3:0:0:0:0:0:0", saved.getString("Loadouts"));
		// Selected separates kit, loadout and celebration with " : ", so loadout index 1 sits in
		// the middle field.
		assertTrue(saved.getString("Selected").contains(" : 1 : "), saved.getString("Selected"));
	}

	@Test
	void cashClaimShoppingStationArmourAndExtraction() {
		// Each player starts with 200 cash. One right click redeems the whole stack of two Cash:50
		// items: 200 + 2 × 50 = 300, and the gold ingot is gone.
		online("steve", "alex");
		Arena a = play();
		Arena.PAData s = a.players.get("steve");
		assertEquals(200, s.cash);
		run("battleroyale giveitem steve BattleRoyaleX:Cash:50 : 2", "steve slot 3", "steve rightclick air");
		assertEquals(300, s.cash);
		assertFalse(p("steve").getInventory().contains(Material.GOLD_INGOT));

		// Slot 0 costs 100 (300 down to 200) and puts a golden apple in hotbar slot 3.
		run("steve rightclick block 5 5 -5");
		assertEquals("Shopping Station", title("steve"));
		run("steve click 7");// the carepackage costs 500
		assertEquals(300, s.cash);
		assertFalse(p("steve").getInventory().contains(Material.ENDER_CHEST));
		run("steve click 0", "steve close");
		assertEquals(200, s.cash);
		assertEquals(Material.GOLDEN_APPLE, p("steve").getInventory().getItem(3).getType());

		run("steve eat");// armour refill, the apple is used up
		assertEquals(10, s.getArmor());
		assertFalse(p("steve").getInventory().contains(Material.GOLDEN_APPLE));
		// Damage goes to armour before health. 4 damage leaves 10 - 4 = 6 armour and health
		// unchanged. The following 10 damage uses up the last 6 armour, and the other 4 reaches
		// health.
		double health = p("steve").getHealth();
		run("steve damage 4");
		assertEquals(6, s.getArmor());
		assertEquals(health, p("steve").getHealth());
		run("steve damage 10");
		assertEquals(0, s.getArmor());
		assertEquals(health - 4, p("steve").getHealth(), 1e-9);

		String out = "";
		// The chest is right-clicked every 10 ticks, up to 40 times, until the confirmation shows;
		// all output is collected for the checks.
		for (int i = 0; i < 40 && !out.contains("Cash extracted"); i++)
			out += run("steve rightclick block 10 5 10", "wait 10");
		assertTrue(out.contains("[steve] action bar: Extracting: "), out);
		assertTrue(out.contains("[steve] [BRX] Cash extracted! Your team now has $200"), out);
		assertFalse(out.contains("[alex] [BRX] Cash extracted"), out);
		// All carried cash moves to the team (steve 200 to 0, team 0 to 200), and only steve is
		// told.
		assertEquals(0, s.cash);
		assertEquals(200, s.team.cash);
		run("steve rightclick block 10 5 10", "wait 20");// nothing left to extract
		// With no cash carried, the click starts no channelling task.
		assertNull(s.channelingTask);
	}

	@Test
	void deathDropsHalfTheCashAndRespawnsFromTheAir() {
		// alex carries 200 + 501 = 701. The first 30 damage downs alex and the second kills. The
		// death keeps 351 and puts 350 in a death chest, so the odd unit stays with alex. alex
		// respawns above y 200 with the loadout and stays in the arena.
		online("steve", "alex");
		Arena a = play();
		Arena.PAData al = a.players.get("alex"), s = a.players.get("steve");
		run("battleroyale giveitem alex BattleRoyaleX:Cash:501 : 1", "alex slot 3", "alex rightclick air");
		assertEquals(701, al.cash);
		run("alex damage 30 by steve");
		assertNotNull(al.downed_chicken);
		String out = run("alex damage 30 by steve", "wait 6");
		assertTrue(out.contains("[steve] [BRX] You killed alex!"), out);
		assertTrue(out.contains("[alex] title: Parachute deployed!"), out);
		assertEquals(351, al.cash);
		assertTrue(p("alex").getLocation().getY() > 200, p("alex").getLocation().toString());
		assertTrue(p("alex").getInventory().contains(Material.STONE_SWORD));
		assertTrue(a.players.containsKey("alex"));

		// alex's chest is the only entry in deathChests, so the first key is that chest.
		Location chest = a.deathChests.keySet().iterator().next();
		run("steve rightclick block " + chest.getBlockX() + " " + chest.getBlockY() + " " + chest.getBlockZ());
		assertEquals("alex's items", title("steve"));
		assertEquals("Cash: $350", name(top("steve").getItem(0)));
		run("steve click 0");// claimed from the chest
		// 200 + 350 = 550, and the claimed chest slot is left empty.
		assertEquals(550, s.cash);
		assertNull(top("steve").getItem(0));
		run("battleroyale giveitem steve BattleRoyaleX:Cash:40 : 1", "steve click 84", "steve click 84");// hotbar slot 3 below the chest
		// The chest view has 54 slots, so raw slot 84 is 54 + 27 + 3, hotbar slot 3; redeeming it
		// gives 550 + 40 = 590.
		assertEquals(590, s.cash);
		assertFalse(p("steve").getInventory().contains(Material.GOLD_INGOT));
	}

	@Test
	void richestTeamWinsAtTheEndThenTheArenaRollsBack() {
		// The team with the most cash, extracted plus carried, wins: steve's 150 + 200 = 350
		// against alex's 200 + 100 = 300.
		online("steve", "alex");
		Arena a = play();
		a.players.get("steve").team.cash = 150;// extracted earlier: 150 + 200 carried
		run("battleroyale giveitem alex BattleRoyaleX:Cash:100 : 1", "alex slot 3", "alex rightclick air");// 300 carried
		assertEquals(Material.CHEST, Bukkit.getWorld("p1").getBlockAt(10, 5, 10).getType());
		// 1200 ticks is the one-minute game; steve alone gets the win message, 50 coins and one
		// Plunder win.
		String out = run("wait 1200");
		assertTrue(out.contains("[alex] Winners: steve"), out);
		assertTrue(out.contains("[steve] [BRX] You won the game!"), out);
		assertTrue(out.contains("[steve] [BRX] You received 50 coins for winning"), out);
		assertFalse(out.contains("[alex] [BRX] You won the game!"), out);
		assertEquals(1, br.playerData.get("steve").plunder_wins);
		assertEquals(0, br.playerData.get("alex").plunder_wins);
		// 300 more ticks bring the arena back to WAITING, remove the blocks at the extraction
		// point and return players to the main world.
		run("wait 300");
		assertEquals(Enums.ArenaState.WAITING, a.state);
		assertEquals(Material.AIR, Bukkit.getWorld("p1").getBlockAt(10, 5, 10).getType());
		assertEquals(Material.AIR, Bukkit.getWorld("p1").getBlockAt(10, 6, 10).getType());
		assertEquals("world", p("steve").getWorld().getName());
	}

	/** An item over the 10 points leaves its own category empty; the later items keep their categories. */
	@Test
	void overBudgetLoadoutItemsKeepTheCategorySlots() {
		// Edits the in-memory shop.yml, not the file: the first entry of each armour category is
		// priced 6, 5 and 3 in turn, and a new LoadoutsManager picks up those prices.
		FileConfiguration shop = FilesManager.getInstance().getConfig("shop.yml");
		String[] categories = {"Helmets", "Chestplates", "Leggings"};
		List<List<String>> saved = new ArrayList<>();
		int cost = 6;
		for (String c : categories) {
			List<String> list = shop.getStringList("Loadout-Items." + c);
			saved.add(new ArrayList<>(list));
			list.set(0, list.get(0).replace(":: 1", ":: " + cost));
			shop.set("Loadout-Items." + c, list);
			// Steps the cost from 6 to 5, then from 5 to 3.
			cost = cost == 6 ? 5 : 3;
		}
		new LoadoutsManager();
		try {
			// The empty code and the default code give the same result. Helmet 6 fits. Chestplate
			// makes 6 + 5 = 11, so it is skipped as -1. Leggings bring the total to 9 and boots to
			// 10, which leaves the weapons and items empty.
			for (String code : new String[] {"", "0:0:0:0:0:0:0"}) {
				Loadout l = new Loadout(1, code);
				assertEquals(Material.LEATHER_HELMET, l.inventory.getItem(18).getType());
				assertNull(l.inventory.getItem(19));// 6 + 5 > 10
				assertEquals(Material.LEATHER_LEGGINGS, l.inventory.getItem(20).getType());
				assertEquals(Material.LEATHER_BOOTS, l.inventory.getItem(21).getType());
				assertNull(l.inventory.getItem(22));
				assertEquals("0:-1:0:0:-1:-1:-1", l.toString());
				assertEquals("Points: 10/10", name(l.inventory.getItem(36)));
			}
		} finally {
			// Putting the lists back and building the manager again keeps the changed prices out
			// of later tests.
			for (int i = 0; i < categories.length; i++)
				shop.set("Loadout-Items." + categories[i], saved.get(i));
			new LoadoutsManager();
		}
	}
}
