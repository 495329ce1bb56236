/*
 * Checks the lobby menus (stats, kit shop with selling, celebrations, achievements, loadout
 * editing) and the mystery box by clicking raw slot numbers and reading the harness's "show" dumps
 * of the open menu. Setup gives the kit shop a second page, reloads, and places the ender chest
 * used as the mystery box. Player files can be written before a player joins, which seeds stats
 * and owned kits. No state is cleared between tests, so each test uses its own player name.
 */
package me.midelix.battleroyalex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.midelix.battleroyalex.shop.MysteryBox;

/** The profile menu (stats, kits and their shop, celebrations, achievements, loadouts) and the mystery box. */
class ProfileShopTest extends ServerHarness {
	@BeforeAll
	static void up() throws Exception {
		start("");
		// a second shop page, so the shop's paging is used
		Files.writeString(file("plugins/BattleRoyaleX/shop.yml").toPath(), "  '&cKits #2':\n    '10': Knight\n", StandardOpenOption.APPEND);
		run("battleroyale reload", "join admin op", "admin cmd /battleroyale setlobby", "admin place 3 5 3 ENDER_CHEST");
	}

	private static File playerFile(String name) {
		// The name is the offline-mode UUID Bukkit derives from "OfflinePlayer:" plus the player
		// name.
		return file("plugins/BattleRoyaleX/players/" + UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
	}

	/** Writes the player's saved data (stats string, owned kits), then the player joins the main lobby. */
	private static void lobby(String name, String stats, String kits) throws IOException {
		// Null stats write no file, so the player starts from defaults. Stats are colon-separated:
		// coins, kills, deaths, games played, normal wins, Plunder wins, modifier, projectiles
		// hit, exp, blocks placed, blocks broken, play time.
		if (stats != null) {
			playerFile(name).getParentFile().mkdirs();
			Files.writeString(playerFile(name).toPath(), "Name: " + name + "\nStats: " + stats + "\nKits: '" + kits + "'\nSelected: 'tactician : 0 : '\n");
		}
		run("join " + name, name + " cmd /battleroyale join", "wait 10");
	}

	@Test
	void statsShowEachStatWithItsValue() throws IOException {
		// "early" is on the server but not in the main lobby. stan's K/D is 7 / 3 = 2.33.
		expect("You must be in the lobby to do that!", "join early", "early cmd /battleroyale gui Stats");
		lobby("stan", "5000:7:3:11:2:4:1:13:260:17:19:1D-2H-3M-4S", "tactician");
		String out = run("stan cmd /battleroyale gui Stats", "show stan");
		for (String stat : new String[] {"Coins, lore=[5000]", "Games Played, lore=[11]", "Normal Wins, lore=[2]", "Plunder Wins, lore=[4]",
				"Kills, lore=[7]", "Deaths, lore=[3]", "K/D Ratio, lore=[2.33]", "Projectiles Hit, lore=[13]", "Blocks Placed, lore=[17]",
				"Blocks Broken, lore=[19]", "Exp, lore=[260]", "Rank, lore=[2]", "Next Rank Exp, lore=[215]", "Modifier, lore=[1]", "Play Time, lore=[1D-2H-3M-4S]"})
			assertTrue(out.contains("name=" + stat), stat + " in " + out);
		expect("open: \"Profile\"", "stan click 40", "show stan");
	}

	@Test
	void kitsShopBuySelectAndSell() throws IOException {
		lobby("kim", null, null);
		// Shop slot 10 opens the confirm menu, whose slot 1 buys. Griefer costs 2500 - 1500 =
		// 1000.
		run("battleroyale coins set kim 2500", "kim cmd /battleroyale gui Kits", "kim click 16");
		expect("open: \"Confirm Purchase\": 1=LIME_STAINED_GLASS_PANE x1, durability=5, name=Confirm, 4=BAT_SPAWN_EGG x1, name=Griefer", "kim click 10", "show kim");
		expect("[kim] [BRX] Purchase complete!", "kim click 1");
		PlayerData data = BattleRoyaleX.getInstance().playerData.get("kim");
		assertEquals(List.of("tactician", "griefer"), data.ownedKits);
		assertEquals(1500, coins("kim"));

		// refusals charge nothing: owned, no permission, too few coins
		run("kim cmd /battleroyale gui Kits", "kim click 16", "kim click 10");
		expect("[kim] [BRX] You already own this item!", "kim click 1");
		// The permission is set in memory and cleared in finally, so later tests see Knight
		// without it.
		BattleRoyaleX.getInstance().kits.get("knight").permission = "brx.knight";
		try {
			run("kim cmd /battleroyale gui Kits", "kim click 16");
			expect("open: \"Shop Kits #2\": 10=IRON_SWORD x1, name=Knight", "kim click 53", "show kim");
			expect("[kim] [BRX] You don't have permission to do that!", "kim click 10", "kim click 1");
		} finally {
			BattleRoyaleX.getInstance().kits.get("knight").permission = "";
		}
		run("kim click 7", "kim click 45");// Cancel goes back to the shop, Previous to its first page
		// Slot 23 holds a kit priced above the 1500 coins left.
		expect("[kim] [BRX] You don't have enough coins!", "kim click 23", "kim click 1");
		assertEquals(1500, coins("kim"));
		assertEquals(2, data.ownedKits.size());

		// owned kits: a left click selects, a right click asks before selling for value x Selling-Value
		run("kim cmd /battleroyale gui Kits", "kim click 10");
		expect("[kim] [BRX] You have selected Griefer!", "kim click 1");
		assertEquals("griefer", data.selectedKit);
		expect("open: \"Owned Kits\"", "kim click 1 right", "kim click 6", "show kim");// Cancel
		// The sale pays half of Griefer's 1000: 1500 + 500 = 2000. The selection is cleared
		// because Griefer was the selected kit.
		String sold = run("kim click 1 right", "kim click 2", "show kim");
		assertTrue(sold.contains("[kim] [BRX] You sold the item for 500 coins!"), sold);
		assertTrue(sold.contains("Coins: 2000") && sold.contains("Kit: None"), sold);
		assertEquals(List.of("tactician"), data.ownedKits);
		assertEquals("", data.selectedKit);
		assertFalse(run("kim click 0 right", "show kim").contains("Are you sure"));// the Default-Kit is never sold
	}

	@Test
	void celebrationsBuySelectAndSell() throws Exception {
		lobby("cele", null, null);
		// Profile slot 31 opens celebrations and slot 16 opens their shop. Fireworks costs 1800 -
		// 800 = 1000, and slot 11 costs more than the 800 left.
		run("battleroyale coins set cele 1800", "cele cmd /battleroyale gui Profile", "cele click 31", "cele click 16");
		expect("open: \"Celebrations List #1\": 10=FIREWORK_ROCKET x1, name=Fireworks", "show cele");
		expect("[cele] [BRX] Purchase complete!", "cele click 10", "cele click 1");
		expect("[cele] [BRX] You have selected Fireworks!", "cele click 0");// in the owned list the purchase opened
		expect("[cele] [BRX] You don't have enough coins!", "cele click 8", "cele click 16", "cele click 11", "cele click 1");
		PlayerData data = BattleRoyaleX.getInstance().playerData.get("cele");
		assertEquals(List.of("fireworks"), data.ownedCelebrations);
		assertEquals(800, coins("cele"));
		// Quitting writes the celebration under Celebrations and as the last field of Selected;
		// joining again reads it back.
		run("quit cele", "wait 10");
		YamlConfiguration saved = YamlConfiguration.loadConfiguration(playerFile("cele"));
		assertEquals("fireworks", saved.getString("Celebrations"));
		assertTrue(saved.getString("Selected").endsWith(" : fireworks"), saved.getString("Selected"));

		lobby("cele", null, null);
		data = BattleRoyaleX.getInstance().playerData.get("cele");
		assertEquals("fireworks", data.selectedCelebration);
		run("cele cmd /battleroyale gui Profile", "cele click 31", "cele click 10");
		// 800 + 500 = 1300, and selling the selected celebration clears the selection.
		expect("[cele] [BRX] You sold the item for 500 coins!", "cele click 0 right", "cele click 2");
		assertTrue(data.ownedCelebrations.isEmpty());
		assertEquals("", data.selectedCelebration);
		assertEquals(1300, coins("cele"));
	}

	@Test
	void achievementsPerLevelAndLoadouts() throws IOException {
		// With 11 games played, "Play 10 games" is unlocked and "Play 50 games" stays locked; no
		// kills locks the kill goal. Profile slot 16 opens achievements, slot 53 pages forward,
		// slot 45 pages back and slot 49 returns.
		lobby("ach", "0:0:0:11:0:0:1:0:0:0:0:0D-0H-0M-0S", "tactician");
		String page = run("ach cmd /battleroyale gui Profile", "ach click 16", "show ach");
		assertTrue(page.contains("10=LIME_DYE x1, name=Play 10 games, lore=[Prize: Earn 50 coins!, Unlocked], 11=GRAY_DYE x1, name=Play 50 games, lore=[Prize: Earn 250 coins!, Locked]"), page);
		page = run("ach click 53", "show ach");
		assertTrue(page.contains("10=GRAY_DYE x1, name=Kill 10 players, lore=[Prize: Earn 50 coins!, Locked]"), page);
		expect("open: \"Profile\"", "ach click 45", "ach click 49", "show ach");

		// loadouts: left click selects, right click edits; an item over the 10 points is refused
		PlayerData data = BattleRoyaleX.getInstance().playerData.get("ach");
		// A left click on slot 1 selects the second loadout, stored zero-based as 1; a right click
		// on slot 0 edits the first.
		run("ach cmd /battleroyale gui Loadouts", "ach click 1");
		assertEquals(1, data.selectedLoadout);
		run("ach click 0 right", "ach click 3", "ach click 3");// Boots -> diamond boots (4 points)
		expect("21=DIAMOND_BOOTS x1, lore=[Points: 4]", "show ach");
		assertEquals("0:0:0:3:-1:-1:-1", data.loadouts.get(0).toString());// the weapon and item lists are empty without QualityArmory
		run("ach click 1", "ach click 3");// Chestplates -> diamond chestplate (4 points) makes 10
		run("ach click 0", "ach click 2");// Helmets -> iron helmet (3 points) would make 12
		// The four leather pieces start at 1 point each. Boots at 4 make 7 and chestplate at 4
		// makes 10, so the iron helmet's 10 - 1 + 3 = 12 is refused and the helmet stays at index
		// 0.
		assertEquals("0:3:0:3:-1:-1:-1", data.loadouts.get(0).toString());
		expect("open: \"Your Loadouts\"", "ach click 8", "ach click 44", "show ach");
	}

	@Test
	void mysteryBoxRollsAnUnownedKit() throws IOException {
		lobby("myst", null, null);
		run("battleroyale coins set myst 1200");
		// In the box menu, slot 6 cancels and slot 2 rolls. A roll costs 1200 - 700 = 500, so 499
		// is one short; a roll with nothing left to win takes no coins.
		expect("open: \"Mystery Box:\"", "myst rightclick block 3 5 3", "show myst");
		run("myst click 6");// Cancel closes
		PlayerData data = BattleRoyaleX.getInstance().playerData.get("myst");
		// all but one kit owned: the roll can only give that one
		List<String> all = new ArrayList<>(BattleRoyaleX.getInstance().kits.keySet());
		all.remove("knight");
		// Replacing ownedKits in memory leaves Knight as the only kit not owned.
		data.ownedKits = new ArrayList<>(all);
		expect("[myst] [BRX] You won the kit Knight!", "myst rightclick block 3 5 3", "myst click 2");
		assertEquals(700, coins("myst"));
		assertTrue(data.ownedKits.contains("knight"));
		expect("There is no kit left for you to win!", "myst rightclick block 3 5 3", "myst click 2");
		assertEquals(700, coins("myst"));
		data.ownedKits = new ArrayList<>(List.of("tactician"));
		run("battleroyale coins set myst 499");
		expect("[myst] [BRX] You don't have enough coins!", "myst rightclick block 3 5 3", "myst click 2");
		assertEquals(1, data.ownedKits.size());

		// with every rarity's chance at 0 no kit can be won: the box is not ready
		FileConfiguration config = BattleRoyaleX.getInstance().getConfig();
		for (String rarity : new String[] {"COMMON", "RARE", "LEGENDARY"})
			config.set("Mystery-Box.chances." + rarity, 0);
		// The chances are set in the live config and read again by a new MysteryBox; with all at 0
		// the box refuses and opens no menu.
		new MysteryBox();
		String out = run("myst rightclick block 3 5 3", "show myst");
		assertTrue(out.contains("[myst] [BRX] The mystery box is not available right now!"), out);
		assertFalse(out.contains("open:"), out);
	}

	/** Runs the lines and checks that what was printed, without the menus' filler panes, contains the text. */
	private static String expect(String text, String... lines) {
		// Each filler entry is removed together with its trailing ", ", so
		// "3=GRAY_STAINED_GLASS_PANE x1, name= , 4=X" becomes "4=X".
		String out = run(lines).replaceAll("\\d+=GRAY_STAINED_GLASS_PANE x1, name= (, )?", "");
		assertTrue(out.contains(text), text + " not in:\n" + out);
		return out;
	}

	private static int coins(String name) {
		// Reads coins through PlayerData using the online player, so the player must be online.
		return BattleRoyaleX.getInstance().playerData.get(name).getCoins(Bukkit.getPlayer(name));
	}
}
