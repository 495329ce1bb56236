/*
 * Checks the arena and world setup commands on one server that is started once for the class, with
 * an op player named admin who runs most of the commands. Each test makes its own world and arena
 * under its own names. It then checks three things: the text that run returns, the plugin's
 * in-memory Arena objects, and the YAML files written under plugins/BattleRoyaleX. Where a reply
 * must appear several times, the joined output is split on the message and the pieces are counted.
 */
package me.midelix.battleroyalex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.midelix.battleroyalex.custommaps.CustomMapsManager;
import me.midelix.battleroyalex.utils.Enums;

/** Setting up arenas and worlds: create, the location commands, the editor, delete, worldmanager, generatemap, reload, list. */
class ArenaSetupTest extends ServerHarness {
	/**
	 * Runs once before all tests, which is why JUnit needs it static here; the admin it joins
	 * stays online for every test in the class.
	 */
	@BeforeAll
	static void up() throws Exception {
		start("");
		run("join admin op");
	}

	/** Runs /battleroyale commands as the op "admin". */
	private static String admin(String... commands) {
		// Outputs are appended in order, so one call can send several commands and the caller can
		// count a reply across all of them.
		StringBuilder out = new StringBuilder();
		for (String c : commands)
			out.append(run("admin cmd /battleroyale " + c));
		return out.toString();
	}

	/** A fresh world with the admin standing at 0 5 0 in it, and an arena made there. */
	private static Arena arena(String world, String name, String type) {
		// After the type, the create arguments read as min teams, max teams and team size: "2 4 1"
		// gives 2 to 4 teams of one, listed as Min/Max players 2/4. The arena is fetched by the
		// lower-cased name, which is how the arenas map is keyed.
		run("battleroyale worldmanager create " + world + " normal", "admin tp " + world + " 0 5 0 0 0");
		assertTrue(admin("create " + name + " " + type + " 2 4 1").contains("Arena " + name + " has been successfully created!"));
		return BattleRoyaleX.getInstance().arenas.get(name.toLowerCase());
	}

	private static YamlConfiguration yml(String arena, String file) {
		// A fresh YAML load of the file in the arena's folder, named with the arena's original
		// capitals, so the assertions see what is on disk.
		return YamlConfiguration.loadConfiguration(file("plugins/BattleRoyaleX/arenas/" + arena + "/" + file));
	}

	@Test
	void createWritesSettingsLocationsAndBackup() {
		// Admin must stand in a world other than the default one, since create refuses the default
		// world.
		run("battleroyale worldmanager create cw normal", "admin tp cw 0 5 0");
		// "2 5 2" means 2 to 5 teams of 2, so the list shows 2 x 2 = 4 min and 5 x 2 = 10 max
		// players.
		String out = admin("create Dunes Plunder 2 5 2", "list");
		assertTrue(out.contains("Backup has been successfully created!"), out);
		assertTrue(out.contains("Dunes (Waiting) | Mode: Plunder | Players: 0 | Min/Max players: 4/10"), out);
		YamlConfiguration s = yml("Dunes", "settings.yml");
		assertEquals("plunder", s.getString("type"));
		assertEquals("cw", s.getString("world"));
		assertEquals(5, s.getInt("max-teams"));
		assertEquals(2, s.getInt("team-size"));
		// Game length and the supply-drop minutes are not on the command line, so these values are
		// defaults written by create.
		assertEquals(10, s.getInt("game-length-in-minutes"));
		assertEquals(List.of(7, 3), s.getIntegerList("supply-drops.drop-at-minutes"));
		assertEquals(1000, s.getInt("world-border.initial-size"));// from arena-settings.yml
		assertTrue(file("plugins/BattleRoyaleX/arenas/Dunes/locations.dat").isFile());
		// Create also copies the world into the arena's world_backup folder, which matches the
		// backup reply checked above.
		assertTrue(file("plugins/BattleRoyaleX/arenas/Dunes/world_backup").isDirectory());
	}

	@Test
	void createRefusals() {
		run("admin tp world 0 5 0");
		// The arguments are valid here; only the world is refused.
		assertTrue(admin("create Nope Normal 2 4 1").contains("You cannot create an arena in the default world!"));
		run("battleroyale worldmanager create cr normal", "admin tp cr 0 5 0");
		// Six malformed forms each get the usage line: an unknown type, a non-numeric count, 1 min
		// team, a max below the min, team size 0 and a missing argument.
		String usage = admin("create Nope Normall 2 4 1", "create Nope Normal x 4 1", "create Nope Normal 1 4 1", "create Nope Normal 2 1 1",
				"create Nope Normal 2 4 0", "create Nope Normal 2 4");
		// With limit -1, split keeps trailing empty strings, so pieces minus one equals the number
		// of matches even when the message ends the output.
		assertEquals(6, usage.split("Usage: /battleroyale create <Name>", -1).length - 1, usage);
		assertFalse(BattleRoyaleX.getInstance().arenas.containsKey("nope"));
		// The second create differs only in case, so the duplicate check ignores case.
		assertTrue(admin("create Rocks Normal 2 4 1", "create ROCKS Normal 2 4 1").contains("There is already an arena with that name!"));
		// One arena per world: Other is refused because Rocks already uses this world.
		assertTrue(admin("create Other Normal 2 4 1").contains("There is an arena that is using this world! (Arena: Rocks)"));
		assertTrue(run("battleroyale create Other Normal 2 4 1").contains("You must be a player to use this command"));
		// The console create is refused outright, and no folder is left for Other.
		assertFalse(file("plugins/BattleRoyaleX/arenas/Other").exists());
	}

	@Test
	void lobbySpectatorsMapCenterAndRoutes() {
		Arena a = arena("lw", "Lake", "Normal");
		// The yaw of 90 and pitch of 10 set here carry into every location saved later in this
		// test, because later teleports give no angles.
		run("admin tp lw 10.3 5 -20.7 90 10");
		// setlobby snaps to the block centre and one block up: x 10.3 becomes 10.5, z -20.7 lies
		// in block -21 and becomes -20.5, and y 5 becomes 6.
		assertTrue(admin("setlobby").contains("Lobby has been successfully set at 10.5, 6, -20.5"));
		// With no arena name the global lobby goes to config.yml; with a name it goes to the
		// arena's locations.dat and to Arena.lobby.
		assertEquals("lw, 10.5, 6, -20.5, 90.0, 10.0", BattleRoyaleX.getInstance().getConfig().getString("Lobby"));
		assertTrue(admin("setlobby lake").contains("set for the arena Lake at 10.5, 6, -20.5"));
		assertEquals(10.5, a.lobby.getX());
		assertTrue(admin("setspectators Lake").contains("You have set the Spectators-Spawnpoint for the arena Lake!"));
		run("admin tp lw 100 5 200");
		assertTrue(admin("setmapcenter Lake").contains("You have set the Map-Center for the arena Lake!"));
		World w = Bukkit.getWorld("lw");
		// The world border centre takes the raw position 100, 200, while the saved Map-Center is
		// snapped to 100.5, 6, 200.5.
		assertEquals(100, w.getWorldBorder().getCenter().getX());
		assertEquals(200, w.getWorldBorder().getCenter().getZ());
		// Route points are not snapped: the reply shows 100.0, 5, 200.0.
		assertTrue(admin("setroute Lake 1 Start").contains("route #1 Start at 100.0, 5, 200.0"));
		run("admin tp lw -40 5 -30");
		// The part name is matched without case, so "finish" is saved as Finish; route 2 is added
		// only to be deleted.
		admin("setroute Lake 1 finish", "setroute Lake 2 Start");
		assertTrue(admin("deleteroute Lake 2").contains("You have removed route #2 from the arena Lake"));
		YamlConfiguration l = yml("Lake", "locations.dat");
		assertEquals("lw, 10.5, 6, -20.5, 90.0, 10.0", l.getString("Lobby"));
		assertEquals("lw, 10.5, 6, -20.5, 90.0, 10.0", l.getString("Spectators-Spawnpoint"));
		assertEquals("lw, 100.5, 6, 200.5, 90.0, 10.0", l.getString("Map-Center"));
		assertEquals("lw, -40.0, 5, -30.0, 90.0, 10.0", l.getString("Routes.1.Finish"));
		assertNull(l.get("Routes.2"));
		// routes is keyed by route number, and each value is an array whose index 1 holds the
		// finish point, here at x -40.
		assertEquals(1, a.routes.size());
		assertEquals(-40, a.routes.get(1)[1].getX());
		// Four usage errors: no arena, a non-numeric route number, a part other than Start or
		// Finish, and deleteroute with no number.
		String bad = admin("setspectators", "setroute Lake x Start", "setroute Lake 1 Middle", "deleteroute Lake");
		assertEquals(4, bad.split("Usage:", -1).length - 1, bad);
		assertEquals(3, admin("setlobby nosuch", "setmapcenter nosuch", "setroute nosuch 1 Start").split("Couldn't find an arena", -1).length - 1);
	}

	@Test
	void addAndRemoveLocationLists() {
		Arena a = arena("aw", "Hills", "Plunder");
		// Command names are built as "add" or "remove" plus each kind, so all four lists go
		// through the same steps.
		String[] kinds = {"vehiclespawn", "supplydrop", "mapblip", "extractionpoint"};
		String empty = "";
		// On a new arena each remove gives its own "none" message.
		for (String k : kinds)
			empty += admin("remove" + k + " Hills");
		assertTrue(empty.contains("The arena doesn't have any vehicle spawnpoints!"), empty);
		assertTrue(empty.contains("The arena doesn't have any supply drop spawnpoints!"), empty);
		assertTrue(empty.contains("The arena does not have any custom blips added!"), empty);
		assertTrue(empty.contains("The arena doesn't have any extraction points defined!"), empty);
		// The first position gives entry #1 of each list.
		run("admin tp aw 5.5 5 6.5");
		for (String k : kinds)
			admin("add" + k + " Hills");
		// The second position gives #2. The reply prints y as 5, while the files below store 5.0.
		run("admin tp aw -7 5 8");
		for (String k : kinds)
			assertTrue(admin("add" + k + " Hills").contains("(#2) to the arena Hills at -7.0, 5, 8.0"));
		// Remove takes only the last entry, so #1 stays.
		assertTrue(admin("removevehiclespawn Hills").contains("You have remove the last vehicle spawnpoint (#2) from the arena Hills"));
		assertTrue(admin("removemapblip Hills").contains("You have remove custom blip  #2 from the arena Hills"));
		// Blips live in maps.dat and the other three lists in locations.dat; points are stored
		// unsnapped, with yaw and pitch 0.0.
		YamlConfiguration l = yml("Hills", "locations.dat"), m = yml("Hills", "maps.dat");
		assertEquals("aw, 5.5, 5.0, 6.5, 0.0, 0.0", l.getString("Vehicle-Spawnpoints.1"));
		assertNull(l.get("Vehicle-Spawnpoints.2"));
		assertEquals("aw, -7.0, 5.0, 8.0, 0.0, 0.0", l.getString("Supply-Drops.2"));
		assertEquals("aw, -7.0, 5.0, 8.0, 0.0, 0.0", l.getString("Extraction-Points.2"));
		assertEquals("aw, 5.5, 5.0, 6.5, 0.0, 0.0", m.getString("Custom-Map-Blips.1"));
		assertNull(m.get("Custom-Map-Blips.2"));
		// In memory, vehicle spawns and blips drop to 1 after the removes, while supply drops and
		// extraction points keep both entries.
		assertEquals(1, a.vehicleSpawnpoints.size());
		assertEquals(5.5, a.vehicleSpawnpoints.get(0).getX());
		assertEquals(2, a.supplyDrops.size());
		assertEquals(1, a.customBlips.size());
		assertEquals(2, a.extractionPoints.size());
		assertTrue(admin("addsupplydrop").contains("Usage: /battleroyale addsupplydrop <Arena>"));
		// Three pieces mean two matches: the unknown arena is reported for both add and remove.
		assertTrue(admin("addsupplydrop nosuch", "removesupplydrop nosuch").split("Couldn't find an arena", -1).length == 3);
	}

	@Test
	void editorClicksAndSave() {
		Arena a = arena("ew", "Forest", "Normal");
		assertTrue(admin("edit").contains("Usage: /battleroyale edit <Arena>"));
		assertTrue(admin("edit nosuch").contains("Couldn't find an arena with that name!"));
		// The arena name is matched without case, and the editor title carries the name as it was
		// created.
		admin("edit forest");
		Player p = Bukkit.getPlayer("admin");
		assertEquals("§4BB-Editing: §9Forest", p.getOpenInventory().getTitle());
		run("admin click 18");// min teams 2 -> 1
		// Saving with min teams at 1 is refused, and settings.yml and the Arena still hold 2.
		assertTrue(run("admin click 43").contains("Min players cannot be less than 2!"));
		assertEquals(2, yml("Forest", "settings.yml").getInt("min-teams"));
		assertEquals(2, a.minTeams);
		// These left and right clicks change several settings; the saved results are 24 max teams,
		// 20 minutes, disabled, and a border of 1001.
		run("admin click 0", "admin click 1 right", "admin click 2", "admin click 22 right", "admin click 5", "admin click 40");
		// Menu item names show the edited value before the save.
		assertEquals("§eGame length in minutes: §620", p.getOpenInventory().getTopInventory().getItem(13).getItemMeta().getDisplayName());
		assertTrue(run("admin click 43").contains("Your settings have been saved & applied!"));
		YamlConfiguration s = yml("Forest", "settings.yml");
		assertEquals(2, s.getInt("min-teams"));
		assertEquals(24, s.getInt("max-teams"));
		assertEquals(2, s.getInt("team-size"));
		assertEquals(20, s.getInt("game-length-in-minutes"));
		assertFalse(s.getBoolean("enabled"));
		assertEquals(1001, s.getInt("world-border.initial-size"));
		// Saving applies the border to the live world as well as to the file.
		assertEquals(1001, Bukkit.getWorld("ew").getWorldBorder().getSize());
		// maxPlayers is max teams times team size: 24 x 2 = 48.
		assertEquals(48, a.maxPlayers);
		// Saving with enabled false puts the arena in DISABLED, and the editor closes.
		assertEquals(Enums.ArenaState.DISABLED, a.state);
		assertFalse(p.getOpenInventory().getTitle().contains("BB-Editing"));
	}

	@Test
	void deleteArena() {
		arena("dw", "Swamp", "Normal");
		// With no name, delete answers with the usage line.
		assertTrue(run("battleroyale delete").contains("Usage: /battleroyale delete <Name>"));
		assertTrue(run("battleroyale delete nosuch").contains("Couldn't find an arena with that name!"));
		// The name is matched without case.
		assertTrue(run("battleroyale delete SWAMP").contains("Arena has been deleted!"));
		assertFalse(BattleRoyaleX.getInstance().arenas.containsKey("swamp"));
		assertFalse(file("plugins/BattleRoyaleX/arenas/Swamp").exists());
		// Deleting an arena removes its folder and its map entry but leaves its world loaded.
		assertTrue(Bukkit.getWorld("dw") != null);
		assertFalse(run("battleroyale list").contains("Swamp"));
	}

	@Test
	void worldManager() throws InterruptedException {
		// Without a subcommand, worldmanager prints its command list.
		assertTrue(run("battleroyale worldmanager").contains("/battleroyale WorldManager Backupall"));
		// A missing name and type, and the unknown type "mars", both get the usage line.
		assertEquals(2, run("battleroyale worldmanager create", "battleroyale worldmanager create w1 mars").split("Usage: /battleroyale WorldManager Create <Name> <Type>", -1).length - 1);
		assertTrue(admin("worldmanager create w1 normal").contains("Click here to teleport to the world created! (click: /battleroyale worldmanager tp w1)"));
		// World names clash without case: W1 matches w1.
		assertTrue(run("battleroyale worldmanager create W1 nether").contains("There is a world with that name!"));
		run("battleroyale worldmanager create hell nether");
		assertTrue(run("battleroyale worldmanager list").contains("- hell -> Environment: NETHER"));
		assertTrue(run("battleroyale worldmanager frob").contains("Unknown command! use /battleroyale WorldManager for a list of commands"));
		assertTrue(run("battleroyale worldmanager tp w1").contains("You must be a player to use this command"));
		assertTrue(admin("worldmanager tp nosuch").contains("Couldn't find a world with that name!"));
		// The tp moves admin into w1, so setspawn for hell is refused because admin is not in
		// hell.
		assertTrue(admin("worldmanager tp w1", "worldmanager setspawn hell").contains("You are not in that world to set its spawn!"));
		run("admin tp w1 3 5 7");
		assertTrue(admin("worldmanager setspawn w1").contains("You have set the world spawn location!"));
		// A spawn set from y 5 is saved one block up, at 6, as setlobby does.
		assertEquals(6, Bukkit.getWorld("w1").getSpawnLocation().getBlockY());
		// The gold block is placed before the backup and broken after it, so its return shows that
		// restore brings back the backed-up state.
		run("admin place 3 5 8 GOLD_BLOCK");
		assertTrue(run("battleroyale worldmanager backup nosuch").contains("Couldn't find a loaded world with that name!"));
		assertTrue(run("battleroyale worldmanager restore hell").contains("Couldn't find a backup for that world!"));
		// The success reply arrives within the wait that follows the command.
		assertTrue(run("battleroyale worldmanager backup w1", "wait 10").contains("Backup has been successfully created!"));
		// Restore is refused while a player is in the world, so admin leaves before the retry.
		assertTrue(run("battleroyale worldmanager restore w1").contains("The world contains players. so the world can't be restored!"));
		run("admin break 3 5 8", "admin tp world 0 5 0");
		assertTrue(run("battleroyale worldmanager restore w1", "wait 10").contains("World w1 has been successfully restored!"));
		assertEquals(Material.GOLD_BLOCK, Bukkit.getWorld("w1").getBlockAt(3, 5, 8).getType());
		assertTrue(run("battleroyale worldmanager delete hell").contains("World has been deleted!"));
		// Delete removes the world folder, so a second delete finds nothing.
		assertFalse(file("hell").exists());
		assertTrue(run("battleroyale worldmanager delete hell").contains("Couldn't find a world with that name!"));
		// A bare folder counts as an unloaded world: create refuses the name, and import loads it
		// with the folder's capitals, "Imp".
		assertTrue(new File(folder, "Imp").mkdirs());
		assertTrue(run("battleroyale worldmanager create imp normal").contains("Seems like there is an unloaded world with that name!"));
		assertTrue(run("battleroyale worldmanager import imp").contains("World has been imported!"));
		assertEquals("Imp", Bukkit.getWorld("imp").getName());
		assertTrue(run("battleroyale worldmanager import w1").contains("There is a loaded world with that name!"));
		int worlds = Bukkit.getWorlds().size();
		String all = run("battleroyale worldmanager backupall");
		// backupall reports on a real-time timer, so this loop polls. The deadline is (worlds + 3)
		// seconds of wall clock, for example 8 seconds for 5 loaded worlds, with a check every 200
		// ms plus a wait step.
		for (long end = System.currentTimeMillis() + (worlds + 3) * 1000; !all.contains("worlds has been created!") && System.currentTimeMillis() < end;) {
			Thread.sleep(200);// an asynchronous timer: one world a second of real time
			all += run("wait 4");
		}
		// The summary counts every loaded world, Imp included.
		assertTrue(all.contains("A backup for (" + worlds + ") worlds has been created!"), all);
		assertTrue(file("plugins/BattleRoyaleX/backup/Imp").isDirectory());
		// Admin is moved to w1 first, so the main world is empty when its delete is tried.
		run("admin tp w1 0 5 0", "battleroyale worldmanager delete world");
		assertTrue(file("world").isDirectory());// the main world cannot be unloaded, so it stays
		// A restore of the main world does not report success.
		assertFalse(run("battleroyale worldmanager restore world", "wait 10").contains("successfully restored"));
	}

	@Test
	void generateMap() throws Exception {
		Arena a = arena("gw", "Canyon", "Normal");
		a.worldBorderInitialSize = 100;// 101x101 blocks: every block kept, some rows doubled
		// Gold at the centre must show on the map. Barrier has no palette colour, so generatemap
		// reports it by name.
		run("admin place 0 10 0 GOLD_BLOCK", "admin place 30 10 30 BARRIER");
		assertTrue(admin("generatemap").contains("Usage: /battleroyale generatemap <Arena>"));
		// The region is the border size plus one: 100 gives 101x101.
		String out = admin("generatemap Canyon");
		assertTrue(out.contains("Region is 101x101"), out);
		assertTrue(out.contains("do not have a color in the map palette! [BARRIER]"), out);
		assertTrue(out.contains("Save complete...!"), out);
		// Maps.1 holds one entry per map pixel, 128 x 128 = 16384, each ending in ":" and a
		// palette byte.
		List<String> pixels = yml("Canyon", "maps.dat").getStringList("Maps.1");
		assertEquals(128 * 128, pixels.size());
		// The gold block's palette byte must appear in at least one pixel entry.
		byte gold = CustomMapsManager.getInstance().colorPalette.get("GOLD_BLOCK");
		assertTrue(pixels.stream().anyMatch(px -> px.endsWith(":" + gold)));
		assertEquals("117-117-117", YamlConfiguration.loadConfiguration(file("plugins/BattleRoyaleX/map-palette.yml")).getString("Materials.STONE"));// not granite's colour, though STONE is its legacy name
		File png = new File(folder, "canyon.png");
		// Selects hotbar slot 0 and writes the map admin holds to a PNG.
		run("admin slot 0", "map admin " + png);
		BufferedImage img = ImageIO.read(png);
		// The pixel at 5,5 is taken as the grass colour; 1 to 19 other pixels leave room for the
		// gold block and little else.
		int grass = img.getRGB(5, 5), other = 0;
		for (int x = 0; x < 128; x++)
			for (int y = 0; y < 128; y++)
				if (img.getRGB(x, y) != grass)
					other++;
		assertTrue(other > 0 && other < 20, "pixels unlike grass: " + other);
		a.worldBorderInitialSize = 1000;
		// A size of 1000 gives 1001x1001, more than the 128x128 a map shows, so generatemap warns;
		// it still writes 16384 entries.
		assertTrue(run("battleroyale generatemap canyon").contains("Region is 1001x1001 while maps can only display 128x128 blocks! Erasing"));
		assertEquals(128 * 128, yml("Canyon", "maps.dat").getStringList("Maps.1").size());
	}

	@Test
	void reloadStopsKicksAndRereads() {
		Arena old = arena("rw", "Mesa", "Normal");
		// A lobby, a full route and one vehicle spawn give the reload something to read again.
		admin("setlobby", "setlobby Mesa", "setroute Mesa 1 Start", "setroute Mesa 1 Finish", "addvehiclespawn Mesa");
		// steve's first join puts him in the main lobby and his second joins Mesa; alex only
		// reaches the lobby, so Mesa holds one player.
		run("join steve", "join alex", "steve cmd /battleroyale join", "steve cmd /battleroyale join Mesa", "alex cmd /battleroyale join");
		assertEquals(1, old.players.size());
		// The files are edited on disk while the plugin runs, so only the reload can pick up these
		// values.
		YamlConfiguration s = yml("Mesa", "settings.yml");
		s.set("max-teams", 6);
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file("plugins/BattleRoyaleX/config.yml"));
		config.set("Lobby", "rw, 7.5, 6, 7.5, 0.0, 0.0");
		config.set("Custom-Maps.Winner-Map.image", file("plugins/BattleRoyaleX/config.yml").toURI().toString());// no image: the map keeps its text
		try {
			s.save(file("plugins/BattleRoyaleX/arenas/Mesa/settings.yml"));
			config.save(file("plugins/BattleRoyaleX/config.yml"));
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		// Reload sends out every player, in the lobby or in an arena, with a message to each.
		String out = run("battleroyale reload");
		assertTrue(out.contains("[steve] [BRX] The plugin is reloading, you have been sent out of the game!"), out);
		assertTrue(out.contains("[alex] [BRX] The plugin is reloading, you have been sent out of the game!"), out);
		assertTrue(out.contains("successfully reloaded!"), out);
		assertTrue(BattleRoyaleX.getInstance().players.isEmpty());
		assertTrue(old.players.isEmpty());
		// Players who were sent out end up in the default world.
		assertEquals("world", Bukkit.getPlayer("steve").getWorld().getName());
		// Arenas load later: after the wait, the logged count matches the arenas map and no
		// loading task threw.
		out = run("wait 30");
		assertTrue(out.contains("Loaded " + BattleRoyaleX.getInstance().arenas.size() + " arena(s)") && !out.contains("generated an exception"), out);
		Arena mesa = BattleRoyaleX.getInstance().arenas.get("mesa");
		// Reload builds new Arena objects; the old one still exists but holds no players.
		assertNotSame(old, mesa);
		assertEquals(6, mesa.maxTeams);
		assertEquals(2, mesa.routes.get(1).length);
		assertEquals(1, mesa.vehicleSpawnpoints.size());
		// Mesa's own lobby was set at 0, 5, 0 and snapped to 0.5, while the global lobby now comes
		// from the edited config, at 7.5.
		assertEquals(0.5, mesa.lobby.getX());
		assertEquals(7.5, BattleRoyaleX.getInstance().lobbyLocation.getX());
		run("quit steve", "quit alex");
	}

	@Test
	void listForPlayerAndConsole() {
		arena("lsw", "Tundra", "Normal");
		run("join bob");
		String player = run("bob cmd /battleroyale list");
		// For a player, each line carries a click hint with the join command.
		assertTrue(player.contains("[bob]  - Tundra (Waiting) | Mode: Normal | Players: 0 | Min/Max players: 2/4 (click: /battleroyale join Tundra)"), player);
		assertTrue(player.contains("Loaded arenas: " + BattleRoyaleX.getInstance().arenas.size()), player);
		// A second request straight away hits a cooldown and gets Please wait.
		assertTrue(run("bob cmd /battleroyale list").contains("Please wait"));
		String console = run("battleroyale list");
		// Console lines have no click hint and go straight into a newline.
		assertTrue(console.contains("[console]  - Tundra (Waiting) | Mode: Normal | Players: 0 | Min/Max players: 2/4\n"), console);
		run("quit bob");
	}
}
