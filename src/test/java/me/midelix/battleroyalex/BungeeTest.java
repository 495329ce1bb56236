/*
 * Runs bungee mode end to end on one server. First there are no arenas: connecting players land in
 * the main lobby, and leaving sends them to the hub. Then there is one arena: connecting players
 * go straight into its queue, the MOTD follows its state, and stopping it sends players to the hub
 * and runs the restart command. Proxy messages and kicks are read from the text that run returns.
 */
package me.midelix.battleroyalex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Bungee mode: joining the lobby on connect, the hub on leaving, editmode; with one arena the login gate, the MOTD and the restart. */
class BungeeTest extends ServerHarness {
	@Test
	void bungeeModeLobbyHubAndOneGamePerServer() throws Exception {
		start("");
		// The main lobby is set while bungee mode is still off, and editmode is refused in that
		// mode.
		run("join admin op", "admin cmd /battleroyale setlobby");
		assertTrue(run("admin cmd /battleroyale editmode").contains("You must be in BungeeMode to use this command!"));
		// Key-value pairs: bungee mode on, hub server hub1, and a restart command of battleroyale
		// list, whose List header shows when it runs.
		PlayersDataTest.config("Bungee-Mode.enabled", true, "Bungee-Mode.hub", "hub1", "Bungee-Mode.restart-command", "battleroyale list");
		assertTrue(run("wait 25").contains("[admin] [BRX] You have joined the lobby!"));// the delayed setup joins everyone online

		String out = run("join steve", "wait 5", "steve cmd /battleroyale join", "steve cmd /battleroyale leave");
		assertTrue(out.contains("[steve] [BRX] You have joined the lobby!"), out);
		// In bungee mode join is an unknown command, and leave asks the proxy to connect steve to
		// hub1.
		assertTrue(out.contains("[steve] [BRX] Unknown command!"), out);
		assertTrue(out.contains("[steve] plugin message on BungeeCord: Connect hub1"), out);
		assertFalse(BattleRoyaleX.getInstance().players.contains("steve"));
		out = run("admin cmd /battleroyale editmode", "admin cmd /battleroyale editmode");
		// editmode toggles: the first call enables it, the second disables it, and neither sends
		// admin to the hub.
		assertTrue(out.indexOf("You have enabled the editing mode!") < out.indexOf("You have disabled the editing mode!"), out);
		assertFalse(out.contains("Connect hub1"), out);
		// With no arena the MOTD is the server's default.
		assertTrue(run("quit steve", "motd").contains("motd: A Minecraft Server"));

		run("battleroyale worldmanager create bw normal", "wait 5", "admin tp bw 0 5 0");
		for (String c : new String[] {"create Solo Normal 2 4 1", "setlobby solo", "setspectators solo", "setmapcenter solo", "setroute solo 1 start"})
			run("admin cmd /battleroyale " + c);
		run("admin tp bw 50 60 50", "admin cmd /battleroyale setroute solo 1 finish");
		// Once the arena is set up, the MOTD shows its state, Waiting.
		assertTrue(run("motd").contains("motd: Waiting"));
		out = run("join ann", "wait 5", "join ben", "wait 5");
		// Joining the server puts each player straight into the one arena: 1/4, then 2/4.
		assertTrue(out.contains("[ann] [BRX] ann joined the game (1/4)") && out.contains("ben joined the game (2/4)"), out);
		run("battleroyale start solo", "wait 5");
		out = run("motd", "join cat");
		assertTrue(out.contains("motd: In Game"), out);
		// While a game runs, the MOTD reads In Game and a new connection is kicked.
		assertTrue(out.contains("[cat] kicked: [BRX] This arena is not available right now!"), out);
		out = run("battleroyale stop solo", "wait 25");
		// After stop, every arena player is sent to hub1 before the restart command runs.
		assertTrue(out.contains("[ann] plugin message on BungeeCord: Connect hub1") && out.contains("[ben] plugin message"), out);
		assertTrue(out.indexOf("to stop!") < out.indexOf("---------------- List"), out);// the restart command, a second later
	}
}
