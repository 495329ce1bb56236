/*
 * Checks the custom-recipe menus, crafting limits in an arena and the broadcaster's rotation.
 * Setup edits config.yml and custom-recipes.yml as text before a reload: a one-second broadcast
 * interval and rank 2 required for Arrows. It then builds the two-team arena a1 in world arena1
 * with a route. Recipe tests read menu dumps and inventory counts, and the broadcaster test reads
 * each line bob receives.
 */
package me.midelix.battleroyalex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.midelix.battleroyalex.managers.Config;
import me.midelix.battleroyalex.utils.Broadcaster;

/** The custom recipes (list, view, crafting in an arena) and the broadcaster. */
class RecipesBroadcasterTest extends ServerHarness {
	@BeforeAll
	static void up() throws Exception {
		start("");
		// every second a broadcast; the Arrows recipe needs rank 2
		edit("config.yml", "Broadcaster-Send-Every: 300", "Broadcaster-Send-Every: 1");
		edit("custom-recipes.yml", "Shapeless: true\n    Rank-Requirement: 0", "Shapeless: true\n    Rank-Requirement: 2");
		run("battleroyale reload", "join admin op", "admin cmd /battleroyale setlobby", "battleroyale worldmanager create arena1 normal",
				"admin tp arena1 0 5 0", "admin cmd /battleroyale create a1 Normal 2 2 1", "admin cmd /battleroyale setlobby a1",
				"admin cmd /battleroyale setspectators a1", "admin cmd /battleroyale setmapcenter a1", "admin cmd /battleroyale setroute a1 1 Start",
				"admin tp arena1 50 5 50", "admin cmd /battleroyale setroute a1 1 Finish", "admin tp world 0 5 0");
	}

	/**
	 * Fails when the default text is missing, so a default file that has changed shows up as an
	 * error and is not left unedited.
	 */
	private static void edit(String name, String from, String to) throws Exception {
		File f = file("plugins/BattleRoyaleX/" + name);
		String text = Files.readString(f.toPath());
		assertTrue(text.contains(from), text);
		Files.writeString(f.toPath(), text.replace(from, to));
	}

	/** Runs the lines and checks that what was printed, without the menus' filler panes, contains the text. */
	private static String expect(String text, String... lines) {
		// Gray and lime fillers are both removed, each with its trailing ", ".
		String out = run(lines).replaceAll("\\d+=(GRAY|LIME)_STAINED_GLASS_PANE x1, name= (, )?", "");
		assertTrue(out.contains(text), text + " not in:\n" + out);
		return out;
	}

	/**
	 * Adds up stack amounts over every slot; empty slots are null and are skipped.
	 */
	private static int count(String player, Material type) {
		int n = 0;
		for (ItemStack s : Bukkit.getPlayer(player).getInventory().getContents())
			if (s != null && s.getType() == type) n += s.getAmount();
		return n;
	}

	@Test
	void recipesListAndView() {
		expect("[rex] [BRX] You are not in a game!", "join rex", "rex cmd /battleroyale recipes");
		run("rex cmd /battleroyale join", "wait 5");
		String list = "open: \"Recipes List #1\": 10=ENDER_CHEST x1, name=Carepackage, 11=GOLDEN_APPLE x1, name=Armor Refill, 12=ARROW x8, lore=[-]";
		expect(list, "rex cmd /battleroyale recipes", "show rex");
		expect("open: \"Crafting Recipe\": 10=FLINT x1, 11=STICK x1, 12=FEATHER x1, 18=REDSTONE x1, name=Shapeless, 22=GOLD_INGOT x1, name=Requires rank: 2, "
				+ "24=ARROW x8, lore=[-], 26=CHEST x1, name=Max Crafts: 4, 40=ARROW x1, name=Back", "rex click 12", "show rex");
		expect(list, "rex click 40", "show rex");
		// Slot 11 opens Armor Refill, whose view shows Max Crafts 3.
		expect("19=GOLD_NUGGET x1, 20=APPLE x1, 21=GOLD_NUGGET x1, 24=GOLDEN_APPLE x1, name=Armor Refill, 26=CHEST x1, name=Max Crafts: 3", "rex click 11", "show rex");
		// the Recipes item of the lobby hotbar
		expect(list, "rex close", "rex slot 6", "rex rightclick air", "show rex");
		// outside an arena a custom recipe gives nothing
		run("rex close", "give rex GOLD_NUGGET 8", "give rex APPLE 1", "rex craft GOLDEN_APPLE");
		// The player is in the main lobby, not in an arena, so the recipe gives no golden apple.
		assertEquals(0, count("rex", Material.GOLDEN_APPLE));
	}

	@Test
	void craftingInAnArenaHonoursRankAndMaxCrafts() throws Exception {
		File ria = file("plugins/BattleRoyaleX/players/" + UUID.nameUUIDFromBytes("OfflinePlayer:ria".getBytes(StandardCharsets.UTF_8)));
		ria.getParentFile().mkdirs();
		// Field nine is exp: 260 gives rank 2, which meets the Arrows requirement. cara has no
		// file and stays at rank 0.
		Files.writeString(ria.toPath(), "Name: ria\nStats: 0:0:0:0:0:0:1:0:260:0:0:0D-0H-0M-0S\nKits: tactician\n");// 260 exp: rank 2
		run("join cara", "join ria", "cara cmd /battleroyale join a1", "ria cmd /battleroyale join a1", "wait 5");
		expect("You have forced the arena a1 to start!", "battleroyale start a1", "wait 20");
		for (String p : new String[] {"cara", "ria"})
			run("give " + p + " FLINT 2", "give " + p + " STICK 2", "give " + p + " FEATHER 2");
		run("cara craft ARROW", "ria craft ARROW");
		assertEquals(0, count("cara", Material.ARROW));// rank 0 < Rank-Requirement 2
		assertEquals(8, count("ria", Material.ARROW));

		// 40 nuggets and 5 apples allow more crafts than the limit. After three crafts 16 nuggets
		// remain, so 24 were used, 8 per craft, and the refused shift craft used none.
		run("give cara GOLD_NUGGET 40", "give cara APPLE 5", "cara craft GOLDEN_APPLE");
		expect("[cara] [BRX] You cannot craft that many at once!", "cara craft GOLDEN_APPLE shift");// 1 + 4 > Max-Crafts 3
		assertEquals(1, count("cara", Material.GOLDEN_APPLE));
		run("cara craft GOLDEN_APPLE", "cara craft GOLDEN_APPLE");
		expect("[cara] [BRX] You cannot craft this item anymore!", "cara craft GOLDEN_APPLE");
		assertEquals(3, count("cara", Material.GOLDEN_APPLE));
		assertEquals(16, count("cara", Material.GOLD_NUGGET));
	}

	@Test
	void broadcasterSendsItsMessagesInTurnEverySecond() {
		run("join bob", "bob cmd /battleroyale join");
		List<String> sent = new ArrayList<>();
		// Each of four 20-tick waits must bring exactly one line for bob.
		for (int second = 0; second < 4; second++) {
			List<String> now = new ArrayList<>();
			for (String line : run("wait 20").split("\n"))
				if (line.startsWith("[bob] ")) now.add(line);
			assertEquals(1, now.size(), now.toString());
			sent.addAll(now);
		}
		List<String> messages = Broadcaster.getInstance().messages;
		// first is the index of the message that matches bob's first line; each later line must be
		// the next message, wrapping around. With 5 messages and first at 4, the next are 0, 1, 2.
		int first = -1;
		for (int i = 0; i < messages.size(); i++)
			if (sent.get(0).endsWith(ChatColor.stripColor(messages.get(i)))) first = i;
		assertTrue(first >= 0, sent.toString());
		for (int i = 1; i < 4; i++)
			assertTrue(sent.get(i).endsWith(ChatColor.stripColor(messages.get((first + i) % messages.size()))), sent.toString());

		Config.getInstance().broadcasterSendEvery = 0;// 0 turns the broadcaster off
		try {
			Broadcaster.getInstance().loadMessages();
			assertFalse(run("wait 60").contains("[bob]"));
		} finally {
			// Restoring 20 and loading the messages again lets the broadcaster run again after the
			// test.
			Config.getInstance().broadcasterSendEvery = 20;
			Broadcaster.getInstance().loadMessages();
		}
	}
}
