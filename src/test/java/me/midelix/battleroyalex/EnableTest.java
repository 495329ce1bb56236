/*
 * Starts the server and checks that enabling logs 0 arenas, 0 join signs and 13 kits with no
 * enable error and writes config.yml; that console help and the unknown-command reply work; and
 * that stop logs the disable message.
 */
package me.midelix.battleroyalex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EnableTest extends ServerHarness {
	@Test
	void enablesAnswersCommandsAndDisables() throws Exception {
		String enabled = start("");
		assertTrue(enabled.contains("Loaded 0 arena(s) and 0 join sign(s) and 13 kit(s)"), enabled);
		assertFalse(enabled.contains("Error occurred while enabling"), enabled);
		assertTrue(file("plugins/BattleRoyaleX/config.yml").isFile());

		String help = run("battleroyale");
		assertTrue(help.contains("/battleroyale create <Name> <Normal/Plunder>"), help);
		assertTrue(run("battleroyale nosuchlabel").contains("Unknown command!"));

		String stopped = run("stop");
		assertTrue(stopped.contains("Plugin has been disabled!"), stopped);
	}
}
