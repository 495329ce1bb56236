/*
 * Runs the plug-in against a MySQL-protocol database and checks, by querying the table directly
 * over JDBC, that player rows are written on quit, read back on rejoin, changed by admin commands
 * and the API, and deleted by reset. The setup opens one connection that every test shares, drops
 * the table so the run starts empty, starts the server, points storage at this table and sets a
 * lobby. Each test uses its own player names, so no test reads another's rows. The teardown first
 * checks a save made by a full server stop, then drops the table and closes the connection.
 */
package me.midelix.battleroyalex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.midelix.battleroyalex.utils.Enums.Stat;

/** Players' data in MariaDB (127.0.0.1:3306, root, database test), in a table of this test's own. */
class MySQLTest extends ServerHarness {
	/**
	 * Dropped both before and after the run, so rows left by an earlier aborted run never reach
	 * the assertions.
	 */
	static final String TABLE = "brx_mysqltest_players";
	/**
	 * One connection for the whole class. It is opened in the setup, used by the helpers and the
	 * tests, and closed in the teardown.
	 */
	static Connection db;

	@BeforeAll
	static void up() throws Exception {
		db = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
		// Clears any table an earlier, aborted run left behind.
		db.createStatement().execute("drop table if exists " + TABLE);
		start("");
		// Player storage goes to this test's own table from here on.
		PlayersDataTest.config("MySQL.enabled", true, "MySQL.table", TABLE);
		run("join admin op", "admin cmd /battleroyale setlobby");
	}

	@AfterAll
	static void down() throws Exception {
		try {
			// A server stop with a player still online must save that player. The 9 coins set here
			// must lead the stored stats string.
			run("join dora", "wait 20", "dora cmd /battleroyale join", "battleroyale coins set dora 9", "stop");
			assertTrue(stats("dora").startsWith("9:"));
		} finally {
			// This runs even when the assertion above fails, so the table is never left in the
			// database.
			db.createStatement().execute("drop table if exists " + TABLE);
			db.close();
		}
	}

	/** The stored stats of the row with that player_name (null without a row); the key column is checked too. */
	static String stats(String name) throws Exception {
		// The name is bound as a parameter. Only the constant table name is concatenated into the
		// query.
		PreparedStatement st = db.prepareStatement("select * from " + TABLE + " where player_name=?");
		st.setString(1, name);
		ResultSet rs = st.executeQuery();
		if (!rs.next())
			return null;
		// The key column must hold the UUID the server gives that name. This holds in every test,
		// including the one with use-UUID off.
		assertEquals(Bukkit.getOfflinePlayer(name).getUniqueId().toString(), rs.getString("player_uuid"));
		return rs.getString("stats");
	}

	static int coins(String name) {
		// Reads coins from the in-memory player data, not from the table, so it shows what the
		// last join loaded.
		return BattleRoyaleX.getInstance().playerData.get(name).getCoins(Bukkit.getPlayer(name));
	}

	@Test
	void rowsInsertedUpdatedReadModifiedAndDeleted() throws Exception {
		// The waits after quitting give the save time to reach the table before the row is read.
		run("join mia", "wait 20", "mia cmd /battleroyale join", "battleroyale coins add mia 20", "quit mia", "wait 40");
		// Stats is a colon-separated string with coins first. The 1 in the seventh field is the
		// modifier, which becomes 2 below.
		assertTrue(stats("mia").startsWith("20:0:0:0:0:0:1:"), stats("mia"));
		run("join mia", "wait 40");
		assertEquals(20, coins("mia"));
		run("mia cmd /battleroyale join", "battleroyale coins add mia 5", "quit mia", "wait 40");
		assertTrue(stats("mia").startsWith("25:"), stats("mia"));

		// The player is offline, so the command edits the stored row: 25 + 7 = 32.
		assertTrue(run("battleroyale coins add mia 7", "wait 40").contains("mia coins were updated!"));
		// The upper-case name still finds the row.
		assertTrue(run("battleroyale setmodifier MIA 2", "wait 40").contains("MIA modifier was updated!"));
		assertTrue(stats("mia").startsWith("32:0:0:0:0:0:2:"), stats("mia"));
		assertTrue(run("battleroyale coins add nobody 1", "wait 40").contains("Couldn't find that player in the database!"));

		// This row is written straight into the table, with 99 coins and 1 kill, so the API must
		// read rows that the server never saved.
		PreparedStatement st = db.prepareStatement("insert into " + TABLE + " values(?, 'zed', '99:1:0:0:0:0:1:0:0:0:0:0D-0H-0M-0S', '', '', '', '')");
		st.setString(1, Bukkit.getOfflinePlayer("zed").getUniqueId().toString());
		st.execute();
		HashMap<String, String> all = BattleRoyaleXAPI.getAllPlayersData();
		assertEquals(stats("mia"), all.get("mia"));
		// Top two by coins: 99 ranks above 32.
		assertEquals("[zed=99, mia=32]", BattleRoyaleXAPI.getTopPlayers(all, Stat.COINS, 2).toString());
		// Adds 4 kills to the offline row, so the second field goes from 1 to 5.
		assertTrue(BattleRoyaleXAPI.modifyOfflinePlayerStat("zed", Stat.KILLS, 4, true));
		assertTrue(stats("zed").startsWith("99:5:"));

		assertTrue(run("battleroyale reset zed", "wait 40").contains("Player stats have been reset!"));
		// Reset deletes the row, so a second reset reports the player as missing.
		assertNull(stats("zed"));
		assertTrue(run("battleroyale reset zed", "wait 40").contains("Couldn't find that player in the database!"));
	}

	@Test
	void aFailedLoadSavesNoDefaultsOverTheRow() throws Exception {
		run("join lea", "wait 20", "lea cmd /battleroyale join", "battleroyale coins set lea 50", "quit lea", "wait 40");
		db.createStatement().execute("rename table " + TABLE + " to " + TABLE + "_away");// the database is briefly unavailable
		try {
			run("join lea", "wait 20");
		} finally {
			// Restored in finally so the later tests and the teardown find the table.
			db.createStatement().execute("rename table " + TABLE + "_away to " + TABLE);
		}
		// Playing and quitting after the failed load must not overwrite the stored 50 coins with a
		// fresh default profile.
		run("lea cmd /battleroyale join", "quit lea", "wait 40");
		String stats = stats("lea");
		// The row is deleted before the assertion, so it goes even when the assertion fails.
		db.createStatement().execute("delete from " + TABLE + " where player_name='lea'");
		assertTrue(stats.startsWith("50:"), stats);
	}

	@Test
	void keyedByNameWithoutUUID() throws Exception {
		// With use-UUID off, the second session must find the row by name: it loads 4 coins and
		// saves 4 + 1 = 5.
		PlayersDataTest.config("use-UUID", false);
		try {
			run("join ned", "wait 20", "ned cmd /battleroyale join", "battleroyale coins add ned 4", "quit ned", "wait 40");
			assertTrue(stats("ned").startsWith("4:"), stats("ned"));
			run("join ned", "wait 40", "ned cmd /battleroyale join", "battleroyale coins add ned 1", "quit ned", "wait 40");
			assertTrue(stats("ned").startsWith("5:"), stats("ned"));
		} finally {
			// Restored in finally because the configuration is shared with the other tests.
			PlayersDataTest.config("use-UUID", true);
		}
	}
}
