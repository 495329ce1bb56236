// Stand-in for Bukkit's org.bukkit.scoreboard.Team (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.scoreboard;

public interface Team {
	String getPrefix();

	String getSuffix();
}
