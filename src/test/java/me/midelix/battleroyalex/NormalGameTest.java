/*
 * Plays full Normal games on a scripted server and checks what players see: output lines,
 * inventories, sidebar lines and saved stats. The setup runs once for the class. It builds two
 * arenas, shortens their timers, adds a kill-streak reward and a rank reward, reloads, and
 * registers a listener that records the plug-in's events into a shared list. Each test brings
 * players online, joins and force-starts an arena through the helpers, then drives time with
 * waits. After each test every running arena is stopped, everyone but the admin quits, pending
 * async work finishes and the player files are deleted, so the next test starts with idle arenas
 * and fresh stats.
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
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Chest;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.midelix.battleroyalex.events.BRArenaStartEvent;
import me.midelix.battleroyalex.events.BRArenaStopEvent;
import me.midelix.battleroyalex.events.BRPlayerDeathEvent;
import me.midelix.battleroyalex.events.BRPlayerJoinArenaEvent;
import me.midelix.battleroyalex.events.BRPlayerLeaveArenaEvent;
import me.midelix.battleroyalex.managers.Config;
import me.midelix.battleroyalex.utils.Enums;
import me.midelix.battleroyalex.utils.Utils;
import standin.StandInScoreboard;
import standin.StandInServer;

/** A Normal game from start to finish: bus and parachute, loot, combat and death, spectators, the main timer, the win, stop, the API events. */
class NormalGameTest extends ServerHarness {
	/**
	 * Fetched once after the reload in the setup. Every test reads arenas, player data and chest
	 * tables through it.
	 */
	static BattleRoyaleX br;
	/**
	 * Spy fills this in firing order, and it is cleared after each test. One test compares it as
	 * an exact sequence, another by membership.
	 */
	static final List<String> events = new ArrayList<>();

	/** What another plug-in's listener sees of the plug-in's events. */
	public static class Spy implements Listener {
		@EventHandler
		public void join(BRPlayerJoinArenaEvent e) {
			events.add("join " + e.getPlayer().getName() + " " + e.getArenaName() + " " + e.getArenaWorld().getName());
		}

		@EventHandler
		public void start(BRArenaStartEvent e) {
			events.add("start " + e.getName() + " " + e.getPlayers().size());
		}

		@EventHandler
		public void death(BRPlayerDeathEvent e) {
			events.add("death " + e.getPlayer().getName() + " " + e.getArenaName());
		}

		@EventHandler
		public void leave(BRPlayerLeaveArenaEvent e) {
			events.add("leave " + e.getPlayer().getName() + " " + e.getArenaName());
		}

		@EventHandler
		public void stop(BRArenaStopEvent e) {
			// Records the player count at stop, which leaves out anyone who left earlier: 3 at
			// start and one leave give 2.
			events.add("stop " + e.getName() + " " + e.getPlayers().size());
		}
	}

	/** Arena Norm (2 to 4 teams of one, world n1, a supply drop at 10 5 10, a chest at 3 5 3) and Duo (2 teams of two, world n2); short timers. */
	@BeforeAll
	static void up() throws Exception {
		// Starts with the named plug-in present. Spy is registered under it below, because a
		// listener needs an owning plug-in.
		start("Vault");
		run("join admin op", "admin cmd /battleroyale setlobby");
		// Each pair is a world and the create arguments: name, mode, minimum and maximum teams,
		// and team size. The arena name is the first word.
		for (String[] a : new String[][] {{"n1", "Norm Normal 2 4 1"}, {"n2", "Duo Normal 2 2 2"}}) {
			String name = a[1].split(" ")[0];
			// Lobby, spectator spawn and map center are all set at 0 5 0. The bus route runs from
			// -50 60 -50 to 50 60 50, and the supply drop point is 10 5 10.
			run("battleroyale worldmanager create " + a[0] + " normal", "admin tp " + a[0] + " 0 5 0", "admin cmd /battleroyale create " + a[1],
					"admin cmd /battleroyale setlobby " + name, "admin cmd /battleroyale setspectators " + name, "admin cmd /battleroyale setmapcenter " + name,
					"admin tp " + a[0] + " -50 60 -50", "admin cmd /battleroyale setroute " + name + " 1 Start", "admin tp " + a[0] + " 50 60 50",
					"admin cmd /battleroyale setroute " + name + " 1 Finish", "admin tp " + a[0] + " 10 5 10", "admin cmd /battleroyale addsupplydrop " + name);
		}
		// This chest is the one the loot and realistic-chest checks open in the Norm world.
		run("admin tp n1 3 5 3", "admin place 3 5 3 CHEST", "admin tp world 0 5 0");
		File settings = file("plugins/BattleRoyaleX/arenas/Norm/settings.yml"), config = file("plugins/BattleRoyaleX/config.yml");
		YamlConfiguration s = YamlConfiguration.loadConfiguration(settings);
		// Matches the "starts in 3 seconds" message that the first test expects.
		s.set("lobby-countdown", 3);
		s.set("game-length-in-minutes", 2);// border closes at 80 and 40 s left, announced 5 s before; a supply drop at 60 s left
		s.set("world-border.total-number-of-shrinks", 2);
		s.set("world-border.announce-safezone-before-seconds-of-each-shrink", 5);
		s.set("world-border.each-shrinkage-duration", 5);
		s.set("supply-drops.announce-supply-drop-before-seconds-of-drop", 5);
		s.set("supply-drops.drop-at-minutes", List.of(1));
		// Format is type, 30, level. Level 2 shows as amplifier 1 in the first test.
		s.set("effects", List.of("SPEED : 30 : 2"));
		s.save(settings);
		YamlConfiguration c = YamlConfiguration.loadConfiguration(config);
		// Shortens the ending phase so the arena returns to waiting within the tests' waits.
		c.set("Ending-Length", 2);
		// A 1-kill streak runs a console command with the player filled in, worth 3 coins.
		c.set("Killstreaks", List.of("1 :: brx coins add %player% 3"));
		// The 50 exp from a win alone reaches rank 1, whose command pays 7 coins.
		c.set("Ranks.First-Rank-Exp", 50);
		c.set("Ranks.Commands", List.of("1 : brx coins add %player% 7"));
		c.save(config);
		// The edited settings and config take effect only after this reload.
		run("battleroyale reload", "wait 40");
		br = BattleRoyaleX.getInstance();
		// Registered under another plug-in, as an outside listener would be.
		Bukkit.getPluginManager().registerEvents(new Spy(), Bukkit.getPluginManager().getPlugin("Vault"));
	}

	private static void online(String... names) {
		for (String n : names)
			run("join " + n);
		// Pending async tasks must finish before tests read player data for the new names.
		StandInServer.get().getScheduler().awaitAsync(5000);
		run("wait 1");
	}

	/** The players join the arena, it is forced to start, they leave the bus and stand at the given x z on the ground. */
	private static Arena play(String arena, String world, Object... nameXZ) {
		// nameXZ holds triples of name, x and z.
		for (int i = 0; i < nameXZ.length; i += 3)
			run(nameXZ[i] + " cmd /battleroyale join " + arena);
		// A forced start skips the lobby countdown. The output check fails the test if the arena
		// refused.
		assertTrue(run("battleroyale start " + arena, "wait 2").contains("You have forced the arena " + arena + " to start!"));
		for (int i = 0; i < nameXZ.length; i += 3)
			run(nameXZ[i] + " sneak on", nameXZ[i] + " tp " + world + " " + nameXZ[i + 1] + " 5 " + nameXZ[i + 2]);
		run("wait 3");
		// Arenas are keyed by lower-case name.
		return br.arenas.get(arena.toLowerCase());
	}

	private static Player p(String name) {
		return Bukkit.getPlayer(name);
	}

	private static String next(String name) {
		// Scans the sidebar for the line starting "Next: " with colors stripped and returns the
		// text after those 6 characters, trimmed. It returns an empty string when no such line
		// exists.
		for (String line : ((StandInScoreboard) p(name).getScoreboard()).sidebarLines())
			if (ChatColor.stripColor(line).startsWith("Next: "))
				return ChatColor.stripColor(line).substring(6).trim();
		return "";
	}

	private static List<ItemStack> items(World w, int x, int y, int z) {
		List<ItemStack> items = new ArrayList<>();
		// Clones the non-empty slots, so a later comparison sees the contents as they were when
		// read.
		for (ItemStack i : ((Chest) w.getBlockAt(x, y, z).getState()).getInventory().getContents())
			if (i != null && i.getType() != Material.AIR)
				items.add(i.clone());
		return items;
	}

	private static long count(World w, EntityType type) {
		return w.getEntities().stream().filter(e -> e.getType() == type).count();
	}

	/** The slot of the player head named after the player in the open menu. */
	private static int head(String viewer, String name) {
		Inventory top = p(viewer).getOpenInventory().getTopInventory();
		// Compares each item's display name, colors stripped, with the name. Returns -1 if no slot
		// matches.
		for (int i = 0; i < top.getSize(); i++)
			if (top.getItem(i) != null && ChatColor.stripColor(top.getItem(i).getItemMeta().getDisplayName()).equals(name))
				return i;
		return -1;
	}

	@AfterEach
	void down() {
		// Stops every arena whose state reports not available, so the next test finds it free.
		for (Arena a : br.arenas.values())
			if (!a.state.AVAILABLE())
				a.stop();
		// Copies the online list first, because quitting players changes it during the loop.
		for (Player pl : new ArrayList<>(Bukkit.getOnlinePlayers()))
			if (!pl.getName().equals("admin"))
				run("quit " + pl.getName());
		// Waits for the saves triggered by the quits before the files are deleted, so a late save
		// cannot write a file back.
		StandInServer.get().getScheduler().awaitAsync(5000);
		// Deleting the saved player files makes each reused name start from fresh stats.
		for (File f : file("plugins/BattleRoyaleX/players").listFiles())
			f.delete();
		events.clear();
	}

	@Test
	void countdownBusParachuteStopAndEvents() {
		online("steve", "alex", "bob");
		String out = run("steve cmd /battleroyale join Norm", "alex cmd /battleroyale join Norm", "bob cmd /battleroyale join Norm", "wait 70");
		assertTrue(out.contains("[steve] [BRX] The game starts in 3 seconds!"), out);
		assertTrue(out.contains("[alex] ★ NORMAL MODE ★"), out);
		assertTrue(out.contains("[steve] [BRX] You received the kit Tactician!"), out);
		Arena a = br.arenas.get("norm");
		assertEquals(Enums.ArenaState.INGAME, a.state);
		// Every player starts on the bus, which carries metadata marking it as the bus.
		assertTrue(p("steve").getVehicle().hasMetadata("BRX_BUS"));
		// Level 2 in the settings gives amplifier 1.
		assertEquals(1, p("steve").getActivePotionEffects().stream().filter(e -> e.getType() == PotionEffectType.SPEED).findFirst().get().getAmplifier());
		assertTrue(p("steve").getInventory().contains(Material.COMPASS));
		// A running arena refuses a forced start.
		assertTrue(run("battleroyale start Norm").contains("You may not start the arena in its current state!"));

		// Sneaking on the bus deploys this player's parachute and dismounts them.
		assertTrue(run("steve sneak on").contains("[steve] title: Parachute deployed!"));
		assertNull(p("steve").getVehicle());
		out = "";// the bus reaches the finish and drops the others, everyone glides down
		// Waits in steps of 20, at most 40 times, until both other players have landed, and keeps
		// all the output for the checks below.
		for (int i = 0; i < 40 && !(out.contains("[alex] title: Landed!") && out.contains("[bob] title: Landed!")); i++)
			out += run("wait 20");
		assertTrue(out.contains("[steve] title: Landed!") && out.contains("[alex] title: Parachute deployed!") && out.contains("[bob] title: Landed!"), out);
		// Landing puts the player on the ground at y 5.
		assertEquals(5, p("alex").getLocation().getY(), 1e-9);

		run("bob cmd /battleroyale leave");
		// Four stops in turn: with no arena named it prints usage, then an unknown name, then
		// success, then a refusal because the arena is now waiting.
		out = run("battleroyale stop", "battleroyale stop Nope", "battleroyale stop Norm", "battleroyale stop Norm");
		assertTrue(out.contains("Usage: /battleroyale stop") && out.contains("Couldn't find an arena with that name!"), out);
		assertTrue(out.contains("You have forced the arena Norm to stop!") && out.contains("You may not stop the arena in its current state!"), out);
		assertEquals(Enums.ArenaState.WAITING, a.state);
		assertEquals("world", p("steve").getWorld().getName());
		assertNull(br.playerData.get("alex").arena);
		// Exact order. The stop reports 2 because one player left before it.
		assertEquals(List.of("join steve Norm n1", "join alex Norm n1", "join bob Norm n1", "start Norm 3", "leave bob Norm", "stop Norm 2"), events);
	}

	@Test
	void lootCombatDeathBountyWinAndRollback() {
		online("steve", "alex", "bob");
		// The first player's modifier of 2 doubles kill coins. The second player's 60 coins cannot
		// pay the 100 bounty but can pay the 50 one.
		run("battleroyale setmodifier steve 2", "battleroyale coins add alex 60");
		br.playerData.get("bob").selectedCelebration = "fireworks";
		// The first two stand beside the chest at 3 5 3, and the third stands far away.
		Arena a = play("Norm", "n1", "steve", 3, 4, "alex", 4, 4, "bob", 20, 20);
		World n1 = Bukkit.getWorld("n1");

		run("steve rightclick block 3 5 3");
		List<ItemStack> first = items(n1, 3, 5, 3);
		assertTrue(first.size() >= 3 && first.size() <= 6, first.toString());// chests.yml Normal: 3 to 6 items
		run("steve close", "steve rightclick block 3 5 3", "steve close");
		assertEquals(first, items(n1, 3, 5, 3));// not filled again

		// Slot 2 holds the compass, and using it in the air starts tracking another player.
		assertTrue(run("steve slot 2", "steve rightclick air").contains("[steve] [BRX] Your compass is tracking alex!"));
		assertTrue(p("steve").getInventory().getItem(2).getItemMeta().getDisplayName().contains("Tracking: "));
		// Two blocks placed and one broken show up as 2 and 1 in the saved stats. The second break
		// targets the map's own block under the chest.
		run("steve slot 0", "steve place 8 5 8 COBBLESTONE", "steve place 8 6 8 COBBLESTONE", "steve break 8 6 8", "steve break 3 4 3");
		assertEquals(Material.GRASS_BLOCK, n1.getBlockAt(3, 4, 3).getType());// map blocks stay

		// 30 damage downs the player instead of killing them, and the player now rides an entity
		// marked as downed.
		assertTrue(run("alex damage 30 by steve").contains("[alex] [BRX] You are down!"));
		assertTrue(p("alex").getVehicle().hasMetadata("BRX_DOWNED"));
		assertTrue(run("wait 25").contains("[alex] action bar: Bleeding...!"));
		// Bleeding takes 1 health a second from 20, so after one second health is 19.
		assertEquals(19, p("alex").getHealth(), 1e-9);
		// A second hit on a downed player kills them.
		String out = run("alex damage 30 by steve", "wait 3");
		assertTrue(out.contains("[steve] [BRX] You killed alex! +20 coins") && out.contains(" (x2)"), out);
		assertTrue(out.contains("[bob] [BRX] alex was ") && out.contains(" by steve"), out);
		assertTrue(out.contains("[steve] [BRX] You are on a 1 kill streak!"), out);
		assertEquals(23, br.playerData.get("steve").getCoins(p("steve")));// 10 x 2 for the kill, 3 for the streak
		// The dead player's kit goes into a death-chest inventory: one chestplate, the sword and
		// gold.
		Inventory dead = a.deathChests.values().iterator().next();
		assertEquals(1, java.util.Arrays.stream(dead.getContents()).filter(i -> i != null && i.getType() == Material.LEATHER_CHESTPLATE).count(), dead.toString());
		assertTrue(dead.contains(Material.IRON_SWORD) && dead.contains(Material.GOLD_INGOT));
		assertEquals(GameMode.SPECTATOR, p("alex").getGameMode());

		run("alex rightclick air", "alex click 2");// spectator menu, bounties
		run("alex click " + head("alex", "steve"));
		assertTrue(run("alex click 1").contains("[alex] [BRX] You don't have enough coins!"));// 100 of 60
		// The bounty is announced to the living players and leaves 60 - 50 = 10 coins.
		assertTrue(run("alex click 0").contains("[bob] [BRX] A bounty of 50 coins was set on steve! Total: 50 coins"));
		assertEquals(10, br.playerData.get("alex").getCoins(p("alex")));
		run("wait 100", "alex rightclick air", "alex click 0");// teleporter
		run("alex click " + head("alex", "bob"));
		// Teleporting to the chosen player puts the spectator 3 above the ground at 5.
		assertEquals(8, p("alex").getLocation().getY(), 1e-9);
		double health = p("bob").getHealth();
		run("alex leftclick entity bob");// spectators are protected: no damage
		assertEquals(health, p("bob").getHealth(), 1e-9);

		// The two hits down and then kill the earlier killer. That leaves one team, which wins and
		// claims the bounty.
		out = run("steve damage 30 by bob", "steve damage 30 by bob");
		assertTrue(out.contains("[bob] [BRX] bob claimed the bounty of 50 coins on steve!"), out);
		assertTrue(out.contains("[steve] Winners: bob") && out.contains("[bob] [BRX] You won the game!"), out);
		assertTrue(out.contains("[bob] [BRX] Rank up! You are now rank 1!") && out.contains("[bob] [BRX] Achievement unlocked: Win 1 normal games"), out);
		assertTrue(out.contains("[bob] [BRX] You received 50 coins for winning"), out);
		assertEquals(140, br.playerData.get("bob").getCoins(p("bob")));// 10 kill, 3 streak, 50 bounty, 7 rank, 20 achievement, 50 win
		assertEquals(Material.FILLED_MAP, p("bob").getInventory().getItem(0).getType());
		assertEquals(Enums.ArenaState.ENDING, a.state);
		run("wait 1");
		assertEquals(2, count(n1, EntityType.FIREWORK));// the winner's, and his Fireworks celebration

		// After the ending phase the arena resets: players return to the main world, and the chest
		// contents, placed blocks, death chests and non-player entities are cleared.
		run("wait 44");
		assertEquals(Enums.ArenaState.WAITING, a.state);
		assertEquals("world", p("bob").getWorld().getName());
		assertTrue(items(n1, 3, 5, 3).isEmpty());
		assertEquals(Material.AIR, n1.getBlockAt(8, 5, 8).getType());
		assertTrue(a.deathChests.isEmpty());
		assertEquals(0, n1.getEntities().stream().filter(e -> !(e instanceof Player)).count());
		assertTrue(br.playerData.get("bob").player_exp >= 55);// 5 to 10 for the kill, 50 for the win
		String steve = p("steve").getUniqueId().toString(), bob = p("bob").getUniqueId().toString();
		run("quit steve", "quit bob");
		// Quitting saves stats to files named by UUID, and the wait lets those saves finish before
		// the files are read.
		StandInServer.get().getScheduler().awaitAsync(5000);
		String stats = YamlConfiguration.loadConfiguration(file("plugins/BattleRoyaleX/players/" + steve)).getString("Stats");
		assertTrue(stats.startsWith("23:1:1:1:0:0:2:0:") && stats.contains(":2:1:"), stats);// coins kills deaths games wins - modifier; placed 2 broken 1
		stats = YamlConfiguration.loadConfiguration(file("plugins/BattleRoyaleX/players/" + bob)).getString("Stats");
		// 140 coins, 1 kill, 0 deaths, 1 game, 1 win, 0 in the next field, modifier 1.
		assertTrue(stats.startsWith("140:1:0:1:1:0:1:"), stats);
		assertTrue(events.contains("death alex Norm") && events.contains("death steve Norm"), events.toString());
	}

	@Test
	void teammatesReviveAndBleedingOut() {
		online("steve", "alex", "bob", "carl");
		Arena a = play("Duo", "n2", "steve", 3, 5, "alex", 4, 5, "bob", 5, 5, "carl", 6, 5);
		// Four players in teams of two make two alive teams.
		assertEquals(2, a.aliveTeams.size());
		double health = p("alex").getHealth();
		run("alex damage 5 by steve");// a teammate
		assertEquals(health, p("alex").getHealth(), 1e-9);
		// 5 and then 30 damage from an enemy down the player. The sword is gone while downed and
		// comes back on revive.
		run("alex damage 5 by bob", "alex damage 30 by bob");
		Arena.PAData alex = a.players.get("alex");
		assertNotNull(alex.downed_chicken);
		assertFalse(p("alex").getInventory().contains(Material.IRON_SWORD));
		String out = "";
		// Reviving needs repeated interaction. The teammate clicks, then waits 8, up to 60 times,
		// until the revive message appears.
		for (int i = 0; i < 60 && !out.contains("Revived!"); i++)
			out += run("steve rightclick entity alex", "wait 8");
		assertTrue(out.contains("[alex] action bar: Revived!"), out);
		assertNull(alex.downed_chicken);
		assertNull(p("alex").getVehicle());
		assertTrue(p("alex").getInventory().contains(Material.IRON_SWORD));
		assertFalse(p("alex").hasPotionEffect(PotionEffectType.BLINDNESS));

		// Custom damage downs the player with no attacker. Nobody revives them, so they bleed out,
		// become a spectator, and the arena stays in game.
		run("carl damage 30 CUSTOM");
		out = run("wait 420");// 1 a second from 20
		assertTrue(out.contains("[steve] [BRX] carl bled out"), out);
		assertTrue(a.spectators.contains("carl") && a.state == Enums.ArenaState.INGAME);
	}

	@Test
	void realisticSupplyDropLaunchesItsItems() {
		World w = Bukkit.getWorld("world");
		w.getBlockAt(60, 5, 60).setType(Material.CHEST);
		// Realistic chests launch loot out as items instead of filling the chest. The flag lives
		// in shared config, so finally resets it.
		Config.getInstance().realisticChests = true;
		try {
			// A fixed seed makes the fill repeatable.
			Utils.random.setSeed(3);
			Utils.fillChest(w.getBlockAt(60, 5, 60), br.chests.get("Supply-Drops"), null);// as a landed supply drop does
			run("wait 6");
		} finally {
			Config.getInstance().realisticChests = false;
		}
		// Every launched item must sit at a finite x once it has flown.
		assertTrue(w.getEntities().stream().filter(e -> e.getType() == EntityType.DROPPED_ITEM).allMatch(e -> Double.isFinite(e.getLocation().getX())));
	}

	@Test
	void mainTimerBorderSupplyDropCarepackageAndRealisticChest() {
		// Seeds the shared random source so the loot and carepackage fills repeat.
		Utils.random.setSeed(3);
		online("steve", "alex");
		Arena a = play("Norm", "n1", "steve", 10, 0, "alex", -10, 0);
		World n1 = Bukkit.getWorld("n1");
		// After the forced start and landing, the first timed event is 34 seconds away.
		assertTrue(ChatColor.stripColor(String.join("|", ((StandInScoreboard) p("steve").getScoreboard()).sidebarLines())).contains("|In: 34 seconds|"));
		// The cobblestone at 10 12 0 blocks the sky above 10 4 0, so a carepackage there is
		// refused, while 12 4 0 stays open.
		run("give steve ENDER_CHEST 2", "steve slot 3", "steve place 10 12 0 COBBLESTONE");
		assertTrue(run("steve rightclick block 10 4 0").contains("[steve] [BRX] The carepackage needs open sky above it!"));
		run("steve rightclick block 12 4 0", "wait 140");
		// Only the accepted use consumes one of the 2 ender chests.
		assertEquals(1, p("steve").getInventory().getItem(3).getAmount());
		assertFalse(items(n1, 12, 5, 0).isEmpty());// filled from chests.yml Carepackage

		Config.getInstance().realisticChests = true;
		try {
			run("steve rightclick block 3 5 3", "wait 40");
		} finally {
			Config.getInstance().realisticChests = false;
		}
		assertTrue(items(n1, 3, 5, 3).isEmpty());
		// The chest at 3 5 3 stays empty, and at least 3 items, the chest's minimum, are launched
		// as marked entities.
		assertTrue(n1.getEntities().stream().filter(e -> e.hasMetadata("BRX_ITEM-DROP")).count() >= 3);

		List<String> seen = new ArrayList<>();
		double sizeAtDrop = 0;
		int drops = 0;
		// Steps one tick at a time, at most 2500, while the arena is in game. Each time the
		// sidebar's next event changes, it records the new event. When that event becomes Supply
		// Drop it stores the border size. When it becomes Game ending it counts the filled chests
		// in the drop area from 10 to 19 on both x and z.
		for (int t = 0; t < 2500 && a.state == Enums.ArenaState.INGAME; t++) {
			run("wait 1");
			String next = next("steve");
			if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(next)) {
				seen.add(next);
				if (next.equals("Supply Drop"))
					sizeAtDrop = n1.getWorldBorder().getSize();
				if (next.equals("Game ending"))
					for (int x = 10; x < 20; x++)
						for (int z = 10; z < 20; z++)
							if (n1.getBlockAt(x, 5, z).getType() == Material.CHEST && !items(n1, x, 5, z).isEmpty())
								drops++;
			}
		}
		assertEquals(List.of("Safezone Dispatch", "Border close", "Supply Drop Dispatch", "Supply Drop", "Safezone Dispatch", "Border close", "Game ending", "Ending"), seen);
		assertEquals(525, sizeAtDrop, 1e-9);// 1000 less (1000 - 50) / 2
		assertTrue(drops > 0);
		run("wait 60");
		assertEquals(Enums.ArenaState.WAITING, a.state);
		// The reset restores the full border size of 1000.
		assertEquals(1000, n1.getWorldBorder().getSize(), 1e-9);
		// The carepackage chest and the placed cobblestone are both removed by the reset.
		assertEquals(Material.AIR, n1.getBlockAt(12, 5, 0).getType());
		assertEquals(Material.AIR, n1.getBlockAt(10, 12, 0).getType());
		assertEquals(1, br.playerData.get("steve").normal_wins + br.playerData.get("alex").normal_wins);// two teams left: the first listed wins
	}
}
