// Stand-in scoreboard manager (not Bukkit): one main scoreboard, new empty ones on request.
package standin;

import org.bukkit.scoreboard.ScoreboardManager;

public class StandInScoreboardManager implements ScoreboardManager {
	private final StandInScoreboard main = new StandInScoreboard();

	@Override
	public StandInScoreboard getMainScoreboard() {
		return main;
	}

	@Override
	public StandInScoreboard getNewScoreboard() {
		return new StandInScoreboard();
	}
}
