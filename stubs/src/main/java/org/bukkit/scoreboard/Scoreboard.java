// Stand-in for Bukkit's org.bukkit.scoreboard.Scoreboard (only the members BattleRoyaleX and the console call).
package org.bukkit.scoreboard;

import java.util.Set;

public interface Scoreboard {
	Objective registerNewObjective(String name, String criteria) throws IllegalArgumentException;

	Set<String> getEntries();

	void resetScores(String entry);

	Team registerNewTeam(String name) throws IllegalArgumentException;

	Set<Team> getTeams();
}
