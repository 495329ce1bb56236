// Stand-in for Bukkit's org.bukkit.scoreboard.Score.
package org.bukkit.scoreboard;

public interface Score {
	/** 0 when not set. */
	int getScore();

	void setScore(int score);
}
