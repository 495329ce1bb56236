// Stand-in for Bukkit's org.bukkit.scoreboard.Scoreboard (only the members BattleRoyaleX and the console call).
package org.bukkit.scoreboard;

import java.util.Set;

public interface Scoreboard {
	Objective registerNewObjective(String name, String criteria) throws IllegalArgumentException;

	Objective getObjective(String name);

	Objective getObjective(DisplaySlot slot);

	Set<Objective> getObjectives();

	void clearSlot(DisplaySlot slot);

	Set<String> getEntries();

	Set<Score> getScores(String entry);

	void resetScores(String entry);

	Team registerNewTeam(String name) throws IllegalArgumentException;

	Team getTeam(String name);

	Team getEntryTeam(String entry);

	Set<Team> getTeams();
}
