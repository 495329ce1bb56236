// Stand-in for Bukkit's org.bukkit.scoreboard.Objective.
package org.bukkit.scoreboard;

/**
 * Bukkit's Objective declares many more members.
 */
public interface Objective {
	void setDisplayName(String displayName);

	void setDisplaySlot(DisplaySlot slot);

	Score getScore(String entry);
}
