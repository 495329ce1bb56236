/*
 * Tests players' data kept in files under plugins/BattleRoyaleX/players: the coins, modifier,
 * reset, item and kit admin commands, online and offline, the periodic saving task, the static
 * API, the top signs and the start, stop and test commands. The setup starts only
 * QualityArmoryVehicles2, with Jeep as the only vehicle, so coins live in the plug-in's own stats
 * and not in Vault. The tests share one server but each uses its own player names, so their data
 * files do not collide. The stats are checked as the colon-separated Stats line of each file,
 * whose first field is the coins.
 */
package me.midelix.battleroyalex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Skull;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.midelix.battleroyalex.utils.Enums.ArenaState;
import me.midelix.battleroyalex.utils.Enums.Stat;

/** Players' data on files: the admin commands on it, saving and loading, the API and the top signs; start, stop and test. */
class PlayersDataTest extends ServerHarness {
	@BeforeAll
	static void up() throws Exception {
		start("QualityArmoryVehicles2");
		Files.writeString(file("plugins/BattleRoyaleX/vehicles.yml").toPath(), "Possible-Vehicles:\n- Jeep\n");
		run("battleroyale reload", "join admin op", "admin cmd /battleroyale setlobby");
	}

	@AfterAll
	static void disableSaves() {
		// dora joins an arena with 9 coins, and stopping the server must disable the plug-in and
		// write her file with those 9 coins.
		run("join dora", "wait 10", "dora cmd /battleroyale join", "battleroyale coins set dora 9");
		String uuid = Bukkit.getPlayer("dora").getUniqueId().toString();
		assertTrue(run("stop").contains("Plugin has been disabled!"));
		assertTrue(stored(uuid).getString("Stats").startsWith("9:"));
	}

	/**
	 * Loads the file of one player, named by UUID or by name depending on use-UUID.
	 */
	static YamlConfiguration stored(String file) {
		return YamlConfiguration.loadConfiguration(file("plugins/BattleRoyaleX/players/" + file));
	}

	static PlayerData data(String name) {
		return BattleRoyaleX.getInstance().playerData.get(name);
	}

	/** Sets config.yml keys (key, value, key, value...) and reloads the plug-in. */
	static void config(Object... kv) {
		YamlConfiguration c = YamlConfiguration.loadConfiguration(file("plugins/BattleRoyaleX/config.yml"));
		for (int i = 0; i < kv.length; i += 2)
			c.set((String) kv[i], kv[i + 1]);
		try {
			c.save(file("plugins/BattleRoyaleX/config.yml"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		assertTrue(run("battleroyale reload").contains("successfully reloaded"));
	}

	/**
	 * Asserts that text occurs exactly that many times: with limit -1 trailing empty pieces are
	 * kept, so pieces minus one is the count; "a X b X" split on "X" gives "a ", " b " and "",
	 * thus 2. Pattern.quote makes the text match literally.
	 */
	static String count(String out, String text, int times) {
		assertEquals(times, out.split(java.util.regex.Pattern.quote(text), -1).length - 1, out);
		return out;
	}

	@Test
	void coinsAndModifierOnlineThenOfflineThenLoadedOnJoin() {
		run("join cole", "wait 10", "cole cmd /battleroyale join");
		String uuid = Bukkit.getPlayer("cole").getUniqueId().toString();
		// add 50 and remove 20 leave 30, so "set 30" changes nothing; the bad action, the bad
		// amount and the missing amount each print the usage, 3 in all.
		String out = run("battleroyale coins add cole 50", "battleroyale coins remove cole 20", "battleroyale coins set cole 30",
				"battleroyale coins foo cole 3", "battleroyale coins add cole x", "battleroyale coins add cole");
		assertTrue(out.contains("[cole] [BRX] Your coins have been updated (+50)!") && out.contains("(-20)!"), out);
		assertTrue(out.contains("User coins haven't changed!"), out);
		count(out, "Usage: /battleroyale coins <Action> <Player> <Amount>", 3);
		out = run("battleroyale setmodifier cole 3", "battleroyale setmodifier cole 3", "battleroyale setmodifier cole x");
		assertTrue(out.contains("changed cole modifier to 3!") && out.contains("[cole] [BRX] Your coins and exp modifier has been updated!"), out);
		assertTrue(out.contains("The player cole already has this modifier!") && out.contains("Usage: /battleroyale setmodifier <Player> <Modifier>"), out);

		run("quit cole", "wait 20");
		assertEquals("cole", stored(uuid).getString("Name"));
		// After quitting, the file holds 30 coins in the first field and the modifier 3 in the
		// seventh.
		assertTrue(stored(uuid).getString("Stats").matches("30:0:0:0:0:0:3:0:0:0:0:.*"), stored(uuid).getString("Stats"));
		// Offline changes find the player by name with any case, and each waits for the file to be
		// rewritten.
		assertTrue(run("battleroyale coins add COLE 7", "wait 40").contains("COLE coins were updated!"));
		assertTrue(run("battleroyale setmodifier cole 5", "wait 40").contains("cole modifier was updated!"));
		out = run("battleroyale coins remove nobody 1", "wait 40", "battleroyale setmodifier nobody 2", "wait 40");
		count(out, "Couldn't find that player in the database!", 2);
		run("join cole", "wait 20");
		Player cole = Bukkit.getPlayer("cole");
		// 30 plus the offline 7 gives 37, and the offline modifier 5 is loaded when cole joins
		// again.
		assertEquals(37, data("cole").getCoins(cole));
		assertEquals(5, data("cole").modifier);
	}

	@Test
	void giveitemAndInventoryGive() {
		run("join gus", "wait 10");
		// The bad material and the text with no amount are the 2 parse failures; the unknown
		// player and the missing item text give their own messages.
		String out = run("battleroyale giveitem gus DIAMOND_SWORD : 1 : name:&cBlade : enchant:DAMAGE_ALL:2",
				"battleroyale giveitem gus BattleRoyaleX:Cash:50 : 2", "battleroyale giveitem gus BattleRoyaleX:Carepackage : 1",
				"battleroyale giveitem gus NOT_A_MATERIAL : 1", "battleroyale giveitem gus STONE", "battleroyale giveitem nobody STONE : 1",
				"battleroyale giveitem gus");
		count(out, "Could not parse the item!", 2);
		assertTrue(out.contains("Could not find the player nobody") && out.contains("Usage: /battleroyale giveitem <Player> <Item Text>"), out);
		Map<Material, ItemStack> got = new HashMap<>();
		for (ItemStack i : Bukkit.getPlayer("gus").getInventory().getContents())
			if (i != null) got.put(i.getType(), i);
		// Three types only: the sword, the gold ingot of the cash and the ender chest of the care
		// package.
		assertEquals(3, got.size(), got.toString());
		assertEquals("§cBlade", got.get(Material.DIAMOND_SWORD).getItemMeta().getDisplayName());
		assertEquals(2, got.get(Material.DIAMOND_SWORD).getEnchantments().values().iterator().next());
		assertEquals(2, got.get(Material.GOLD_INGOT).getAmount());
		assertTrue(got.get(Material.GOLD_INGOT).getItemMeta().getDisplayName().endsWith("Cash: $§a50"));
		assertTrue(got.get(Material.ENDER_CHEST).getItemMeta().getDisplayName().endsWith("Carepackage"));

		// The second give, with "Give" and "hunter" in other case, is a duplicate; tactician is
		// already owned too, so "already owns" comes twice, and "take" is no valid action.
		out = run("battleroyale inventory give gus Hunter", "battleroyale inventory Give gus hunter", "battleroyale inventory give gus tactician",
				"battleroyale inventory give gus nosuch", "battleroyale inventory give nobody hunter", "battleroyale inventory take gus hunter");
		assertTrue(out.contains("Player received the item successfully!") && out.contains("Couldn't find an item with that name!"), out);
		count(out, "Player already owns that item!", 2);
		assertTrue(out.contains("Player must be online") && out.contains("Usage: /battleroyale inventory Give <Player> <Kit>"), out);
		assertTrue(data("gus").ownedKits.contains("hunter"));
	}

	@Test
	void resetDeletesTheFileAndReloadsAnOnlinePlayer() {
		run("join rita", "wait 10", "rita cmd /battleroyale join", "battleroyale coins add rita 40");
		String uuid = Bukkit.getPlayer("rita").getUniqueId().toString();
		// Quitting writes rita's file, which the offline reset must delete.
		run("quit rita", "wait 20");
		assertTrue(file("plugins/BattleRoyaleX/players/" + uuid).isFile());
		assertTrue(run("battleroyale reset RITA", "wait 40").contains("Player stats have been reset!"));
		assertFalse(file("plugins/BattleRoyaleX/players/" + uuid).exists());
		assertTrue(run("battleroyale reset nobody", "wait 40").contains("Couldn't find that player in the database!"));
		run("join rita", "wait 10", "rita cmd /battleroyale join", "battleroyale coins add rita 5");
		// Resetting an online player reloads fresh data, so her 5 coins go back to 0.
		assertTrue(run("battleroyale reset rita", "wait 40").contains("Player stats have been reset!"));
		assertEquals(0, data("rita").getCoins(Bukkit.getPlayer("rita")));
		assertTrue(run("battleroyale reset").contains("Usage: /battleroyale reset <Player>"));
	}

	@Test
	void savingTaskAndFilesByNameWithoutUUID() throws InterruptedException {
		// With use-UUID false the file is named after the player; saving every minute lets the
		// task write uwe's file while uwe stays online.
		config("use-UUID", false, "Saving-Task.Save-Every-Minutes", 1);
		try {
			run("join uwe", "wait 10", "uwe cmd /battleroyale join", "battleroyale coins add uwe 12");
			run("wait 1200");
			// Polls up to 100 times, about 5 seconds, until the file has a Stats line.
			for (int i = 0; i < 100 && stored("uwe").getString("Stats") == null; i++) {
				Thread.sleep(50);// the saving task saves one player every 50 ms of real time
				run("wait 1");
			}
			assertTrue(stored("uwe").getString("Stats").startsWith("12:"));
			run("quit uwe", "wait 20");
			assertTrue(run("battleroyale coins add Uwe 3", "wait 40").contains("Uwe coins were updated!"));
			run("join uwe", "wait 20");
			assertEquals(15, data("uwe").getCoins(Bukkit.getPlayer("uwe")));
		} finally {
			// The defaults go back even on failure, since the other tests expect UUID file names.
			config("use-UUID", true, "Saving-Task.Save-Every-Minutes", 10);
		}
	}

	@Test
	void apiReadsFilesSortsTopsAndModifiesOneField() throws Exception {
		File players = file("plugins/BattleRoyaleX/players");
		players.mkdirs();
		Files.writeString(new File(players, "api-a").toPath(), "Name: ApiA\nStats: 4:3:0:0:0:0:1:0:0:0:0:0D-0H-0M-0S\n");
		Files.writeString(new File(players, "api-b").toPath(), "Name: ApiB\nStats: 9:9:0:0:0:0:1:0:0:0:0:0D-0H-0M-0S\n");
		// A file with no Stats line is not taken as a player file.
		Files.writeString(new File(players, "api-junk").toPath(), "Name: Junk\n");
		assertTrue(BattleRoyaleXAPI.getPlayersFiles().contains(new File(players, "api-a")));
		assertFalse(BattleRoyaleXAPI.getPlayersFiles().contains(new File(players, "api-junk")));
		HashMap<String, String> all = BattleRoyaleXAPI.getAllPlayersData(), two = new HashMap<>();
		two.put("ApiA", all.get("ApiA"));
		two.put("ApiB", all.get("ApiB"));
		// Asking for 4 of 2 players pads the list with NO_PLAYER entries of value 0; a count of 0
		// throws.
		List<Map.Entry<String, Integer>> top = BattleRoyaleXAPI.getTopPlayers(two, Stat.KILLS, 4);
		assertEquals(4, top.size());
		assertEquals("ApiB=9", top.get(0).toString());
		assertEquals("ApiA=3", top.get(1).toString());
		assertTrue(top.get(3).getKey().startsWith("NO_PLAYER") && top.get(3).getValue() == 0);
		assertThrows(IllegalArgumentException.class, () -> BattleRoyaleXAPI.getTopPlayers(two, Stat.KILLS, 0));

		// The lookup ignores case; true adds 2 to kills, 9 to 11, and false sets coins to 5, which
		// the stored line shows.
		assertTrue(BattleRoyaleXAPI.modifyOfflinePlayerStat("apib", Stat.KILLS, 2, true));
		assertTrue(BattleRoyaleXAPI.modifyOfflinePlayerStat("ApiB", Stat.COINS, 5, false));
		assertEquals("5:11:0:0:0:0:1:0:0:0:0:0D-0H-0M-0S", stored("api-b").getString("Stats"));
		assertFalse(BattleRoyaleXAPI.modifyOfflinePlayerStat("nobody", Stat.KILLS, 1, true));
	}

	@Test
	void topSignsFilledByTheUpdaterWithSkulls() throws Exception {
		File players = file("plugins/BattleRoyaleX/players");
		players.mkdirs();
		// Twelve players whose tenth stats field, blocks placed, is 1000 plus their number, so
		// lb12 ranks first with 1012 and lb1 twelfth with 1001.
		for (int i = 1; i <= 12; i++)
			Files.writeString(new File(players, "lb" + i).toPath(), "Name: lb" + i + "\nStats: 0:0:0:0:0:0:1:0:0:" + (1000 + i) + ":0:0D-0H-0M-0S\n");
		// The heads above the first two signs get the skin of the player on that sign.
		run("admin place 20 6 0 PLAYER_HEAD", "admin place 23 6 0 PLAYER_HEAD");
		// An unknown stat and a rank that is no number are refused with their messages; the valid
		// signs are filled by the leaderboard updater.
		String out = run("admin sign 20 5 0 [brx]|top|blocks_placed|1", "admin sign 23 5 0 [brx]|top|blocks_placed|12",
				"admin sign 26 5 0 [brx]|top|nostat|1", "admin sign 29 5 0 [brx]|top|kills|x", "wait 20");
		assertTrue(out.contains("Invalid stat! use one of the following stats:") && out.contains("Fourth line is the rank you are looking for!"), out);
		assertTrue(out.contains("Updating leaderboards..."), out);
		out = run("block 20 5 0", "block 23 5 0", "block 26 5 0", "battleroyale list");
		assertTrue(out.contains("lines: Top #1 | Blocks Placed | lb12 | (1012)"), out);
		assertTrue(out.contains("lines: Top #12 | Blocks Placed | lb1 | (1001)"), out);
		assertTrue(out.contains("top | Invalid | 1"), out);
		// The next update is 599 or 600 seconds away, depending on whether a tick has passed since
		// this one.
		assertTrue(out.matches("(?s).*Next leaderboard update: (599|600)s \\(9m\\).*"), out);
		assertEquals("lb12", ((Skull) Bukkit.getWorld("world").getBlockAt(20, 6, 0).getState()).getOwner());
		assertEquals("lb1", ((Skull) Bukkit.getWorld("world").getBlockAt(23, 6, 0).getState()).getOwner());
	}

	@Test
	void joinSignInADeletedWorldLeavesTheSetupGoing() {
		// A join sign placed in a world that is then deleted.
		run("battleroyale worldmanager create gone normal", "admin tp gone 0 5 0", "admin sign 3 6 3 [brx]|join||", "admin tp world 0 5 0",
				"battleroyale worldmanager delete gone");
		// The reload still succeeds and counts no join sign.
		assertTrue(run("battleroyale reload", "wait 40").contains(" and 0 join sign(s)"));
	}

	@Test
	void startStopAndTestCommands() {
		run("battleroyale worldmanager create pdw normal", "wait 5", "admin tp pdw 0 5 0");
		for (String c : new String[] {"create Duel Normal 2 4 1", "setlobby duel", "setspectators duel", "setmapcenter duel", "setroute duel 1 start"})
			run("admin cmd /battleroyale " + c);
		run("admin tp pdw 50 60 50", "admin cmd /battleroyale setroute duel 1 finish", "join sam", "wait 10", "sam cmd /battleroyale join duel");
		Arena duel = BattleRoyaleX.getInstance().arenas.get("duel");
		// Stopping a waiting arena, starting an unknown one, starting with no name and a player
		// with no permission must each be refused.
		String out = run("battleroyale stop duel", "battleroyale start nosuch", "battleroyale start", "sam cmd /battleroyale start duel");
		assertTrue(out.contains("You may not stop the arena in its current state!") && out.contains("Couldn't find an arena with that name!"), out);
		assertTrue(out.contains("Usage: /battleroyale start <Arena>") && out.contains("[sam] [BRX] You don't have permission"), out);
		// Arena names ignore case; the forced start puts Duel in game, and a second start is
		// refused.
		assertTrue(run("battleroyale start Duel").contains("You have forced the arena Duel to start!"));
		assertEquals(ArenaState.INGAME, duel.state);
		assertTrue(run("wait 5", "battleroyale start duel").contains("You may not start the arena in its current state!"));
		assertTrue(run("battleroyale stop DUEL").contains("You have forced the arena Duel to stop!"));
		assertEquals(ArenaState.WAITING, duel.state);

		// The test command spawns a Jeep where the admin stands, at 50,60,50; the console is
		// refused as no player, and sam lacks the permission.
		assertTrue(run("admin cmd /battleroyale test").contains("[vehicle] Jeep spawned at 50.0,"));
		assertTrue(run("battleroyale test").contains("You must be a player to use this command"));
		assertTrue(run("sam cmd /battleroyale test").contains("[sam] [BRX] You don't have permission"));
	}
}
