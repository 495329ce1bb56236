package me.midelix.battleroyalex.managers;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.PlayerData;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Turns exp into ranks. Players start at rank 0, rank 1 needs Ranks.First-Rank-Exp exp and each
 * following rank needs Ranks.Rank-Modifier times the exp of the rank before it, up to
 * Ranks.Max-Rank. With 100 and 1.5, ranks 1, 2 and 3 are reached at 100, 250 and 475 exp.
 */
public class RanksManager {
	private static RanksManager instance;

	public RanksManager() {
		instance = this;
	}

	public static RanksManager getInstance() {
		return instance;
	}

	/**
	 * Total exp needed to reach the rank. Rank 0 needs none.
	 */
	private int getTotalExp(int rank) {
		double step = Config.getInstance().first_rank_exp;
		double total = 0;
		for (int i = 1; i <= rank; i++) {
			total += step;
			step *= Config.getInstance().rank_modifier;
		}
		return (int) total;
	}

	/**
	 * Reads only player_exp, so it is safe on the async loading thread.
	 */
	public int getRank(PlayerData data) {
		int rank = 0;
		while (rank < Config.getInstance().max_rank && data.player_exp >= getTotalExp(rank + 1))
			rank++;
		return rank;
	}

	/**
	 * Exp still missing for the next rank, 0 at the highest rank.
	 */
	public int getNextRankExp(PlayerData data) {
		int rank = getRank(data);
		if (rank >= Config.getInstance().max_rank) return 0;
		return getTotalExp(rank + 1) - data.player_exp;
	}

	/**
	 * Each rank gained runs its Ranks.Commands as the console (%player% is the player's name).
	 */
	public void addExp(Player player, int exp) {
		PlayerData data = BattleRoyaleX.getInstance().playerData.get(player.getName());
		data.player_exp += exp;
		int oldRank = data.player_rank;
		data.player_rank = getRank(data);
		for (int rank = oldRank + 1; rank <= data.player_rank; rank++) {
			if (Config.getInstance().rankCommands.containsKey(rank))
				for (String command : Config.getInstance().rankCommands.get(rank))
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", player.getName()));
		}
		if (data.player_rank > oldRank) {
			player.sendMessage(Customization.getInstance().messages.get("Rank-Up").replace("%rank%", String.valueOf(data.player_rank)));
			player.playSound(player.getLocation(), SoundsManager.NOTE_PLING, 1, 1);
		}
		if (data.lobbyScoreboard != null) {
			data.lobbyScoreboard.update(player, null, "player_exp", data.player_exp);
			data.lobbyScoreboard.update(player, null, "player_rank", data.player_rank);
		}
	}
}
