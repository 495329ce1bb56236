/*
 * Drives the lobby side of the plugin on one server started once. Admin is an op who sets the main
 * lobby and builds two playable arenas: Alpha, with teams of one, and Duo, with teams of two, each
 * in its own world. Tests join new players and send commands, clicks, sign uses and chat, then
 * check the text that run returns, menu titles and the plugin's sets and maps. After each test,
 * running arenas are stopped and everyone but admin quits; arena fields that a test changes are
 * put back in finally blocks.
 */
package me.midelix.battleroyalex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.midelix.battleroyalex.utils.Enums;
import standin.StandInServer;

/** The lobby: join, leave, autojoin, hotbar items, signs, the arena queue and its countdown, voting, parties, chats and commands. */
class LobbyTest extends ServerHarness {
	/**
	 * Set in up() and shared by every test.
	 */
	static BattleRoyaleX br;
	static Arena alpha, duo;

	@BeforeAll
	static void up() throws Exception {
		start("");
		run("join admin op", "admin cmd /battleroyale setlobby");
		// Both arenas take 2 to 4 teams, so Alpha holds up to 4 players and Duo up to 4 x 2 = 8,
		// seen as 2/8 later.
		alpha = arena("a1", "Alpha", 1);
		duo = arena("a2", "Duo", 2);
		// Admin goes back to the default world so the arena worlds start empty.
		run("admin tp world 0 5 0");
		br = BattleRoyaleX.getInstance();
	}

	/** An arena of 2 to 4 teams in a new world, with its lobby, spectator spawn, map centre and one route. */
	private static Arena arena(String world, String name, int teamSize) {
		run("battleroyale worldmanager create " + world + " normal", "admin tp " + world + " 0 5 0");
		for (String c : new String[] {"create " + name + " Normal 2 4 " + teamSize, "setlobby " + name, "setspectators " + name, "setmapcenter " + name,
				"setroute " + name + " 1 start"})
			run("admin cmd /battleroyale " + c);
		// Route 1 starts at 0, 5, 0, where create ran, and finishes at 100, 5, 100.
		run("admin tp " + world + " 100 5 100", "admin cmd /battleroyale setroute " + name + " 1 finish");
		return BattleRoyaleX.getInstance().arenas.get(name.toLowerCase());
	}

	/** Players join the server (with the given console join options, e.g. "op") and their data is loaded. */
	private static void online(String... lines) {
		for (String line : lines)
			run("join " + line);
		// Waits for asynchronous tasks, then takes one more wait step, so the player data is in
		// place before the first command.
		StandInServer.get().getScheduler().awaitAsync(5000);
		run("wait 1");
	}

	private static void lobby(String... names) {
		online(names);
		// A join with no arena name puts each player in the main lobby.
		for (String n : names)
			run(n + " cmd /battleroyale join");
	}

	/** Stops running games and takes everyone but the admin off. */
	@AfterEach
	void down() {
		// Arenas that are not in an available state are stopped before the players quit.
		for (Arena a : br.arenas.values())
			if (!a.state.AVAILABLE())
				a.stop();
		// A copy is looped over because each quit changes the online player list.
		for (Player pl : new ArrayList<>(Bukkit.getOnlinePlayers()))
			if (!pl.getName().equals("admin"))
				run("quit " + pl.getName());
	}

	/** Clears the player's anti-spam cooldowns (they run on the wall clock, not on ticks). */
	private static void uncool(String name) throws Exception {
		// cooldowns is private in PlayerData, so reflection reaches it; clearing the map lets a
		// test repeat a click or command at once.
		Field f = PlayerData.class.getDeclaredField("cooldowns");
		f.setAccessible(true);
		((Map<?, ?>) f.get(br.playerData.get(name))).clear();
	}

	private static Player p(String name) {
		return Bukkit.getPlayer(name);
	}

	private static String title(String name) {
		return p(name).getOpenInventory().getTitle();
	}

	/** The raw slot of the open menu's item with that (uncoloured) name. */
	private static int slot(String player, String itemName) {
		Inventory top = p(player).getOpenInventory().getTopInventory();
		// Names are compared without colour codes, and the first match wins; a miss fails with the
		// title of the open menu.
		for (int i = 0; i < top.getSize(); i++)
			if (top.getItem(i) != null && top.getItem(i).hasItemMeta() && itemName.equals(ChatColor.stripColor(top.getItem(i).getItemMeta().getDisplayName())))
				return i;
		throw new AssertionError(itemName + " not in " + title(player));
	}

	private static void expect(String text, String... lines) {
		String out = run(lines);
		assertTrue(out.contains(text), text + " in " + out);
	}

	@Test
	void joinLeaveAutojoinAndTheirRefusals() throws Exception {
		online("jo");
		expect("[jo] [BRX] You are not in a game!", "jo cmd /battleroyale leave");
		expect("[jo] [BRX] Couldn't find that arena!", "jo cmd /battleroyale join Nowhere");
		Player jo = p("jo");
		// State set before joining, to check that leaving puts all of it back.
		jo.getInventory().addItem(new ItemStack(Material.DIAMOND, 3));
		jo.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
		jo.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 600, 1));
		jo.setLevel(7);
		// 20 health minus 5 damage leaves 15, which is checked after leaving.
		run("jo tp world 10 5 10", "jo damage 5", "jo food 10");
		jo.setGameMode(GameMode.CREATIVE);

		expect("[jo] [BRX] You have joined the lobby!", "jo cmd /battleroyale join");
		// Joining the lobby switches to survival, clears the armour and puts the Arena Selector in
		// slot 0.
		assertEquals(GameMode.SURVIVAL, jo.getGameMode());
		assertNull(jo.getInventory().getHelmet());
		assertEquals("Arena Selector", ChatColor.stripColor(jo.getInventory().getItem(0).getItemMeta().getDisplayName()));
		expect("[jo] [BRX] You are already in a game!", "jo cmd /battleroyale join");
		// From the lobby, joining Alpha works, even though a second plain join was refused.
		expect("[jo] [BRX] jo joined the game (1/4)", "jo cmd /battleroyale join Alpha");
		assertSame(alpha, br.playerData.get("jo").arena);
		expect("[jo] [BRX] You are already in a game!", "jo cmd /battleroyale autojoin");
		// leaving the queue goes back to the main lobby, leaving the lobby gives back what the player had
		expect("[jo] [BRX] You have left the game!", "jo cmd /battleroyale leave");
		assertTrue(br.lobbyPlayers.contains("jo"));
		assertTrue(alpha.players.isEmpty());
		expect("[jo] [BRX] You have left the game!", "jo cmd /battleroyale leave");
		assertFalse(br.players.contains("jo"));
		// After the second leave, position, inventory, health, food, level, game mode and effects
		// are all back.
		assertEquals(new Location(Bukkit.getWorld("world"), 10, 5, 10), jo.getLocation());
		assertEquals(Material.DIAMOND, jo.getInventory().getItem(0).getType());
		assertEquals(Material.IRON_HELMET, jo.getInventory().getHelmet().getType());
		assertEquals(15, jo.getHealth(), 0.01);
		assertEquals(10, jo.getFoodLevel());
		assertEquals(7, jo.getLevel());
		assertEquals(GameMode.CREATIVE, jo.getGameMode());
		assertTrue(jo.hasPotionEffect(PotionEffectType.SPEED));

		// autojoin solo picks the solo arena; with the team arena off, team finds none
		uncool("jo");
		// solo picks Alpha, the arena with teams of one; cooldowns are cleared before each
		// autojoin.
		expect("[jo] [BRX] jo joined the game (1/4)", "jo cmd /battleroyale autojoin solo");
		run("jo cmd /battleroyale leave");
		// Duo is switched off directly and back on in finally, so later tests find it enabled even
		// if the expectation fails.
		duo.enabled = false;
		uncool("jo");
		try {
			expect("[jo] [BRX] There is no available arena right now!", "jo cmd /battleroyale autojoin team");
		} finally {
			duo.enabled = true;
		}
		run("jo cmd /battleroyale leave");

		// no main lobby: nothing joins
		Location lobby = br.lobbyLocation;
		// The same pattern for the lobby location: with it null, both join and autojoin are
		// refused and jo stays out.
		br.lobbyLocation = null;
		try {
			expect("[jo] [BRX] The lobby has not been set yet!", "jo cmd /battleroyale join Alpha");
			uncool("jo");
			expect("[jo] [BRX] The lobby has not been set yet!", "jo cmd /battleroyale autojoin");
			assertFalse(br.players.contains("jo"));
		} finally {
			br.lobbyLocation = lobby;
		}
	}

	@Test
	void hotbarItemsOpenTheirMenus() throws Exception {
		lobby("ho");
		// Pairs of a hotbar slot and the menu title it opens, compared without colour.
		String[][] items = {{"0", "Arenas List #1"}, {"2", "Shop Kits #1"}, {"3", "Select your option!"}, {"4", "Profile"}, {"6", "Recipes List #1"},
				{"8", "Leave the game?"}};
		for (String[] item : items) {
			run("ho slot " + item[0], "ho rightclick air");
			assertEquals(item[1], ChatColor.stripColor(title("ho")), item[0]);
		}
		// Cancel closes the leave menu; "Crafting" is the title when only the player's own
		// inventory is open, and ho stays in the lobby.
		run("ho click " + slot("ho", "Cancel"));
		assertEquals("Crafting", title("ho"));
		assertTrue(br.lobbyPlayers.contains("ho"));
		// Slot 8 is still held, so the right-click reopens the leave menu for Confirm.
		run("ho rightclick air");
		expect("[ho] [BRX] You have left the game!", "ho click " + slot("ho", "Confirm"));
		assertFalse(br.players.contains("ho"));

		// the arena selector joins the clicked arena, or the fullest one by Autojoin
		run("ho cmd /battleroyale join", "ho slot 0", "ho rightclick air");
		expect("[ho] [BRX] ho joined the game (1/4)", "ho click " + slot("ho", "Alpha"));
		run("ho cmd /battleroyale leave", "ho rightclick air");
		uncool("ho");
		// Autojoin picks its own arena, so only the start of the count is checked.
		expect("[ho] [BRX] ho joined the game (1/", "ho click " + slot("ho", "Autojoin"));
	}

	@Test
	void signsAreMadeUsedAndBroken() throws Exception {
		online("si op", "sb");
		expect("[sb] [BRX] You don't have permission to do that!", "sb sign 5 6 5 [brx]|join||");
		// Without permission, sb's sign keeps its raw lines, as the block query shows.
		expect("lines: [brx] | join |  |", "block 5 6 5");
		expect("created a join sign with the id of #1", "si sign 5 6 5 [brx]|join||");
		// The global join sign and the Alpha sign both get id #1: one is numbered in signs.yml,
		// the other in Alpha's locations.dat.
		expect("created a join sign with the id of #1", "si sign 6 6 5 [brx]|join|alpha|");
		expect("created a(n) leave sign!", "si sign 7 6 5 [brx]|leave||");
		expect("created a(n) autojoin sign!", "si sign 8 6 5 [brx]|autojoin|solo|");
		expect("Second line must be join/leave/autojoin/top", "si sign 9 6 5 [brx]|jump||");
		expect("Couldn't find an arena with that name!", "si sign 10 6 5 [brx]|join|Nowhere|");
		// A top sign needs a number on its fourth line: "first" is refused and "1" is accepted.
		expect("Fourth line is the rank you are looking for!", "si sign 11 6 5 [brx]|top|kills|first");
		expect("created a top sign with the id of #1", "si sign 11 6 5 [brx]|top|kills|1");
		assertEquals("world, 5.0, 6, 5.0, 0.0, 0.0", YamlConfiguration.loadConfiguration(file("plugins/BattleRoyaleX/signs.yml")).getString("Signs.Join.1"));
		assertEquals("world, 6.0, 6, 5.0, 0.0, 0.0",
				YamlConfiguration.loadConfiguration(file("plugins/BattleRoyaleX/arenas/Alpha/locations.dat")).getString("Signs.1"));
		// Arena sign text is refreshed after a few seconds and shows 0/4.
		expect("lines: [BRX] | Join | Alpha | 0/4", "wait 6", "block 6 6 5");

		expect("[sb] [BRX] You have joined the lobby!", "sb rightclick block 5 6 5");
		// The global join sign counts the players in the plugin, now 1.
		expect("lines: [BRX] | Join | Players: | 1", "block 5 6 5");
		uncool("sb");
		// sb holds the Arena Selector in slot 0, so the leave sign refuses; after sb selects the
		// empty slot 1, it works.
		expect("[sb] [BRX] Your hand must be empty to use this sign!", "sb rightclick block 7 6 5");
		expect("[sb] [BRX] You have left the game!", "sb slot 1", "sb rightclick block 7 6 5");
		uncool("sb");
		// The autojoin solo sign puts sb in Alpha, and Alpha's sign then reads 1/4.
		expect("[sb] [BRX] sb joined the game (1/4)", "sb rightclick block 8 6 5");
		expect("lines: [BRX] | Join | Alpha | 1/4", "block 6 6 5 world");
		// Two leaves: first the queue, then the lobby.
		run("sb cmd /battleroyale leave", "sb cmd /battleroyale leave");
		uncool("sb");
		expect("[sb] [BRX] sb joined the game (1/4)", "sb rightclick block 6 6 5");
		run("sb cmd /battleroyale leave", "sb cmd /battleroyale leave");

		// breaking: needs breaksigns; a lobby player's break is cancelled and the sign stays registered
		expect("[sb] [BRX] You don't have permission to do that!", "sb break 5 6 5");
		// While si is in the lobby, the break is cancelled and the sign keeps its text and its
		// registration.
		run("si cmd /battleroyale join", "si break 5 6 5");
		expect("lines: [BRX] | Join | Players: | 1", "block 5 6 5");
		assertEquals(1, br.joinSigns.size());
		// After si leaves, breaking removes each sign both from memory and from signs.yml.
		expect("You have removed the join sign with the id #1", "si cmd /battleroyale leave", "si break 5 6 5");
		expect("You have removed the join sign with the id #1", "si break 6 6 5");
		expect("removed the top sign with the id of #1", "si break 11 6 5");
		assertTrue(br.joinSigns.isEmpty() && alpha.signs.isEmpty());
		YamlConfiguration signs = YamlConfiguration.loadConfiguration(file("plugins/BattleRoyaleX/signs.yml"));
		assertNull(signs.getString("Signs.Join.1"));
		assertNull(signs.getString("Signs.Top.1"));
	}

	@Test
	void queueTeamSelectorAndCountdown() throws Exception {
		online("q1", "q2", "q3");
		// q1 right-clicks the slot 1 item and clicks slot 11 of the menu it opens, which puts q1
		// on the team at index 1 of aliveTeams.
		run("q1 cmd /battleroyale join Alpha", "q1 slot 1", "q1 rightclick air", "q1 click 11");
		assertEquals(1, alpha.aliveTeams.indexOf(alpha.players.get("q1").team));
		// Two players meet the minimum of 2 teams of one, so a 60 second countdown starts and the
		// arena is STARTING.
		expect("[q1] [BRX] The game starts in 60 seconds!", "q2 cmd /battleroyale join Alpha", "wait 2");
		assertEquals(Enums.ArenaState.STARTING, alpha.state);
		String out = run("q2 cmd /battleroyale leave");
		// Dropping back to 1 player cancels the countdown and returns the arena to WAITING.
		assertTrue(out.contains("[q1] [BRX] q2 left the game (1/4)") && out.contains("[q1] [BRX] Not enough players, the countdown has been cancelled!"), out);
		assertEquals(Enums.ArenaState.WAITING, alpha.state);

		// With a threshold of 3, the third join cuts the countdown to 2 seconds, and the 70 wait
		// covers the rest, up to FIGHT and INGAME.
		alpha.minPlayersForCountdownShorten = 3;
		alpha.countdownShortenTo = 2;
		try {
			run("q2 cmd /battleroyale join Alpha");
			out = run("q3 cmd /battleroyale join Alpha", "wait 70");
			assertTrue(out.contains("[q3] [BRX] Enough players joined! The game starts in 2 seconds!") && out.contains("[q2] [BRX] The game starts in 1 seconds!")
					&& out.contains("[q1] title: FIGHT!"), out);
			assertEquals(Enums.ArenaState.INGAME, alpha.state);
		} finally {
			// Restored in finally for the tests that follow.
			alpha.minPlayersForCountdownShorten = 8;
			alpha.countdownShortenTo = 10;
		}
	}

	@Test
	void votesChooseTheGameSettings() throws Exception {
		// v2 joins with the time vote permission removed, so v2's click on the time category, slot
		// 2, is refused.
		online("v1", "v2 -battleroyalex.vote.time", "v3");
		run("v1 cmd /battleroyale join Alpha", "v2 cmd /battleroyale join Alpha", "v3 cmd /battleroyale join Alpha", "v2 rightclick air");
		expect("[v2] [BRX] You don't have permission to do that!", "v2 click 2");
		// Slot 6 opens the health votes.
		run("v2 click 6");
		run("v2 click " + slot("v2", "10 Hearts"));
		run("v1 rightclick air", "v1 click 2");
		// Each vote is announced to the arena with its running count.
		expect("[v3] [BRX] v1 voted for Night (1 votes)", "v1 click " + slot("v1", "Night"));
		run("v3 rightclick air", "v3 click 2");
		// v3 votes Day, then Night; Night then counts v1 and v3, 2 votes.
		run("v3 click " + slot("v3", "Day"));
		uncool("v3");
		expect("[v1] [BRX] v3 voted for Night (2 votes)", "v3 click " + slot("v3", "Night"));
		uncool("v1");
		// Back returns to the category menu, where slot 6 is health and slot 4 is scenarios.
		run("v1 click " + slot("v1", "Back"), "v1 click 6");
		expect("v1 voted for 15 Hearts (1 votes)", "v1 click " + slot("v1", "15 Hearts"));
		uncool("v1");
		run("v1 click " + slot("v1", "Back"), "v1 click 4");
		expect("v1 voted for Double Damage (1 votes)", "v1 click " + slot("v1", "Double Damage"));
		uncool("v3");
		run("v3 click " + slot("v3", "Back"), "v3 click 6");
		run("v3 click " + slot("v3", "10 Hearts"));
		// a player who leaves takes back his votes
		assertEquals(2, alpha.votesManager.getVotes(6, "§c10 Hearts"));
		run("v2 cmd /battleroyale leave");
		assertEquals(1, alpha.votesManager.getVotes(6, "§c10 Hearts"));
		// v3 leaving and rejoining drops v3's votes too, which leaves Night, 15 Hearts and Double
		// Damage with 1 vote each and no rival.
		run("v3 cmd /battleroyale leave", "v3 cmd /battleroyale join Alpha");

		String out = run("battleroyale start Alpha");
		assertTrue(out.contains("[v1] Time: Night") && out.contains("[v1] Scenario: Double Damage") && out.contains("[v1] Health: 15 Hearts"), out);
		// Night sets world a1's time to 18000, and 15 Hearts gives a max health of 30, two points
		// per heart.
		assertEquals(18000, Bukkit.getWorld("a1").getTime());
		assertEquals(30, p("v3").getMaxHealth(), 0.01);
	}

	@Test
	void partiesInviteJoinLeadAndQueueTogether() throws Exception {
		lobby("pa", "pb", "pc");
		// Slot 3 opens the party menu and slot 2 its settings; after that pa has a party.
		run("pa slot 3", "pa rightclick air", "pa click 2");
		assertEquals("Party Settings", ChatColor.stripColor(title("pa")));
		Party party = br.playerData.get("pa").party;
		// Slot 5 lists players to invite, and pa's own entry is refused.
		run("pa click 5");
		expect("[pa] [BRX] You cannot invite yourself!", "pa click " + slot("pa", "pa"));
		uncool("pa");
		expect("[pb] [BRX] pa invited you to their party!", "pa click " + slot("pa", "pb"));
		// Sneak-right-clicking a player either asks to join their party or, from a leader, invites
		// them: pc is refused, then invited by pa, then joins.
		expect("[pc] [BRX] You need an invitation to join that party!", "pc rightclick entity pa sneak");
		uncool("pa");
		uncool("pc");
		expect("[pc] [BRX] pa invited you to their party!", "pa rightclick entity pc sneak");
		expect("[pa] [BRX] pc joined the party!", "pc rightclick entity pa sneak");
		// pb, already invited, joins from the party list on slot 6.
		run("pb slot 3", "pb rightclick air", "pb click 6");
		expect("[pa] [BRX] pb joined the party!", "pb click " + slot("pb", "pa's party"));
		// Members are kept in join order, with the leader first.
		assertEquals(List.of("pa", "pc", "pb"), party.players);

		expect("[pb] [BRX] Only the party leader can do that!", "pb click 1");
		// Only the leader may change privacy; pa reopens the settings, and slot 1 makes the party
		// public.
		run("pa close", "pa rightclick air", "pa click 1");
		assertEquals(Enums.PartyPrivacy.PUBLIC, party.privacy);
		// party chat reaches the members only
		lobby("zz");
		// A "!" prefix sends to the party; zz has no party, so the same prefix goes to lobby chat
		// as plain text.
		String out = run("pa chat !hi team", "zz chat !hello");
		assertTrue(out.contains("[pc] [PARTY] [0] <pa> hi team") && out.contains("[zz] [Lobby] [0] <zz> !hello"), out);
		assertFalse(out.contains("[zz] [PARTY]"), out);

		uncool("pa");
		run("pa click 3");
		// In the member menu, a right-click kicks and a left-click hands over leadership.
		expect("[pc] [BRX] You have been kicked from the party!", "pa click " + slot("pa", "pc") + " right");
		expect("[pb] [BRX] pb is the new party leader!", "pa click " + slot("pa", "pb"));
		assertEquals("pb", party.leaderName);
		// the public party takes pc back without an invitation
		run("pc slot 3", "pc rightclick air", "pc click 6");
		uncool("pc");
		expect("[pc] [BRX] pc joined the party!", "pc click " + slot("pc", "pb's party"));

		expect("[pa] [BRX] Only the party leader can do that!", "pa cmd /battleroyale join Duo");
		expect("[pa] [BRX] Only the party leader can do that!", "pa cmd /battleroyale autojoin team");
		// A party of 3 cannot fit Duo's teams of two.
		expect("[pb] [BRX] There is no team with enough room for your party!", "pb cmd /battleroyale join Duo");
		// After pc's slot 7 click, pb's autojoin brings pa along onto the same Duo team, 2/8.
		run("pc close", "pc slot 3", "pc rightclick air", "pc click 7");
		out = run("pb cmd /battleroyale autojoin team");
		assertTrue(out.contains("[pa] [BRX] pb joined the game (2/8)"), out);
		assertSame(duo.players.get("pa").team, duo.players.get("pb").team);
		// A member cannot leave the queue alone; the leader's leave takes everyone out.
		expect("[pa] [BRX] Only the party leader can leave the queue!", "pa cmd /battleroyale leave");
		out = run("pb cmd /battleroyale leave");
		assertTrue(out.contains("[pa] [BRX] You have left the game!") && duo.players.isEmpty(), out);
		run("quit pa", "quit pb");
		// A party whose members have all quit is removed.
		assertFalse(br.parties.contains(party));
	}

	@Test
	void separateChatsCommandWhitelistAndAliases() {
		lobby("c1", "c2", "c3", "c4");
		// c1 and c2 queue in Alpha, while c3 and c4 stay in the main lobby.
		run("c1 cmd /battleroyale join Alpha", "c2 cmd /battleroyale join Alpha");
		String out = run("c1 chat in queue", "c3 chat in lobby", "admin chat outside");
		// Lobby chat is split: queue players hear only their queue, and lobby players only the
		// lobby. Admin, outside both, hears neither, but admin's plain chat reaches them all.
		assertTrue(out.contains("[c2] [Lobby] [0] <c1> in queue") && out.contains("[c3] [Lobby] [0] <c3> in lobby"), out);
		assertFalse(out.contains("[c3] [Lobby] [0] <c1>") || out.contains("[c1] [Lobby] [0] <c3>") || out.contains("[admin] [Lobby]"), out);
		assertTrue(out.contains("[c1] <admin> outside") && out.contains("[c3] <admin> outside"), out);
		run("battleroyale start Alpha", "c4 cmd /battleroyale join Alpha");
		// Joining an arena that is already in game makes c4 a spectator.
		assertTrue(alpha.spectators.contains("c4"));
		out = run("c1 chat fighting", "c4 chat watching");
		// In game, players and spectators each have their own channel.
		assertTrue(out.contains("[c2] [Playing] [0] <c1> fighting") && out.contains("[c4] [SPEC] [0] <c4> watching"), out);
		assertFalse(out.contains("[c1] [SPEC]") || out.contains("[c3] [Playing]"), out);
		alpha.stop();
		// Outside a game, lobby players can't run commands that are off the whitelist, such as
		// /spawn.
		expect("[c3] [BRX] You cannot use this command here!", "c3 cmd /spawn");
		// BR and brx are aliases of battleroyale.
		expect("[c3]  - Loaded arenas: 2", "c3 cmd /BR list");
		expect("[c3] [BRX] You are already in a game!", "c3 cmd /brx join");
		online("cop op");
		// For the op, /spawn passes the plugin's filter and gets the server's plain
		// unknown-command reply, not the plugin's block message.
		expect("[cop] Unknown command", "cop cmd /battleroyale join", "cop cmd /spawn");
	}
}
