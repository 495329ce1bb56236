/*
 * Starts the server with no optional plug-in and checks that each integration falls back. The
 * start log must show no enabling error and no hook message, and bStats must get a 36-character
 * server UUID. Config edits take effect through a reload. After it, items prefixed with a plug-in
 * name are reported as unloadable while a plain material loads, the winner map stays unregistered
 * and no vehicle spawns. Holograms are then refused, coins land in the plug-in's own stats, both
 * placeholder styles stay untouched, and the countdown title reaches the player directly.
 */
package me.midelix.battleroyalex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import me.midelix.battleroyalex.custommaps.CustomMapsManager;

/** No optional plug-in: holograms refused, coins without Vault, titles through the player, no plug-in items or vehicles; bStats set up. */
class NoHooksTest extends ServerHarness {
	@Test
	void hooksFallBackWithoutThePlugins() throws Exception {
		String out = start("");
		assertFalse(out.contains("Error occurred while enabling") || out.contains("Hooked"), out);
		// 36 is the length of a UUID in its usual text form, with its four hyphens.
		assertTrue(YamlConfiguration.loadConfiguration(file("plugins/bStats/config.yml")).getString("serverUuid").length() == 36);

		// Vault is requested in the config but absent, so coins must fall back to the plug-in's
		// own player data.
		OptionalHooksTest.yml("config.yml", "use-Vault", true, "Custom-Maps.Winner-Map.enabled", false);
		OptionalHooksTest.yml("chests.yml", "Chests.Normal.items", List.of("QualityArmory:AK47 : 1 :: 50%", "CrackShot:AK-47 : 1 :: 50%",
				"ItemEdit:sample : 1 :: 50%", "STONE : 1 :: 50%"));
		OptionalHooksTest.yml("vehicles.yml", "Possible-Vehicles", List.of("Jeep"));
		// The reload reads the edited files. Each item with a plug-in prefix logs a load failure
		// naming its format.
		out = run("battleroyale reload", "wait 40");
		for (String item : new String[] {"QualityArmory:AK47", "CrackShot:AK-47", "ItemEdit:sample"})
			assertTrue(out.contains("could not be loaded (Maybe because of a missing dependency?), the item has the following format: " + item), out);
		assertFalse(out.contains("format: STONE"), out);
		assertFalse(CustomMapsManager.getInstance().isRegistered("winnerMap"));
		// With no vehicle plug-in, spawning a vehicle gives null even though Jeep is listed.
		assertNull(BattleRoyaleX.getInstance().spawnVehicle(Bukkit.getWorlds().get(0).getSpawnLocation()));

		out = run("join admin op", "wait 5", "admin cmd /battleroyale setlobby", "admin cmd /battleroyale holograms set stats", "battleroyale coins add admin 5");
		// No vault tag appears in the log. The coins went to the plug-in data, as the 5 at the
		// start of the stats string shows.
		assertTrue(out.contains("[admin] [BRX] HolographicDisplays doesn't seem to be loaded!") && !out.contains("[vault]"), out);
		Player admin = Bukkit.getPlayer("admin");
		assertEquals(5, BattleRoyaleX.getInstance().playerData.get("admin").getCoins(admin));
		assertTrue(BattleRoyaleX.getInstance().playerData.get("admin").getStatsString().startsWith("5:"));
		// With neither placeholder plug-in active, both placeholder styles come back unchanged.
		assertEquals("%battleroyalex_coins%", me.clip.placeholderapi.PlaceholderAPI.setPlaceholders(admin, "%battleroyalex_coins%"));
		assertEquals("{battleroyalex_coins}", be.maximvdw.placeholderapi.PlaceholderAPI.replacePlaceholders(admin, "{battleroyalex_coins}"));

		// Builds arena N1 with a lobby and a bus route, then returns the admin to the main world,
		// so two players can join it and run its countdown.
		run("battleroyale worldmanager create nw normal", "admin tp nw 0 5 0", "admin cmd /battleroyale create N1 Normal 2 4 1",
				"admin cmd /battleroyale setlobby N1", "admin cmd /battleroyale setroute N1 1 Start", "admin tp nw 30 60 30",
				"admin cmd /battleroyale setroute N1 1 Finish", "admin tp world 0 5 0");
		out = run("join bob", "wait 5", "bob cmd /battleroyale join N1", "admin cmd /battleroyale join N1", "wait 25");
		assertTrue(out.contains("[bob] title: Starting in 60 / \n"), out);// the player's own title, with its subtitle
	}
}
