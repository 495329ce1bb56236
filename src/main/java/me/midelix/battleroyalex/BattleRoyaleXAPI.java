package me.midelix.battleroyalex;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import me.midelix.battleroyalex.managers.Config;
import me.midelix.battleroyalex.utils.Enums;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * BattleRoyaleX API
 */
public class BattleRoyaleXAPI {
	
	/**
	 * Get all player names in a {@link HashMap} with their data {@link String formatted}
	 * by loading their data from the storage - Note: this will check if the player is loaded to get his data
	 * 
	 * @return {@link HashMap} with the player name and data of all the players in storage 
	 */
	@SneakyThrows
	@SuppressWarnings("resource")
	public static HashMap<String,String> getAllPlayersData() throws SQLException {
		HashMap<String,String> playersData = new HashMap<>();
		BattleRoyaleX plugin = BattleRoyaleX.getInstance();
		// A null mySQL means stats live in per-player YAML files.
		if(plugin.mySQL != null) {
			PreparedStatement st = plugin.mySQL.getConnection().prepareStatement(plugin.mySQL.SELECTALL);
			ResultSet result = st.executeQuery();
			while (result.next()) {
				String dataOwnerName = result.getString("player_name");
				// Players loaded in memory report their current stats instead of the stored row.
				String data = plugin.playerData.containsKey(dataOwnerName) ? plugin.playerData.get(dataOwnerName).getStatsString() : result.getString("stats");
				playersData.put(dataOwnerName, data);
			}
			result.close();
			st.close();
		} else for(File file : getPlayersFiles()) {
			FileConfiguration data = YamlConfiguration.loadConfiguration(file);
			String dataOwnerName = data.getString("Name");
			// Loaded players get the same preference here as in the SQL branch.
			String stats = plugin.playerData.containsKey(dataOwnerName) ? plugin.playerData.get(dataOwnerName).getStatsString() : data.getString("Stats");
			playersData.put(dataOwnerName, stats);
		}
		return playersData;
	}
	
	/**
	 * Get a list of sorted data player in pair Player/Value<br>
	 * 
	 * <b>Note if there aren't enough players to fill the list, it will generate NO_PLAYER entries with a value of 0</b>
	 * <pre>
	 * Example usage:
	 *     HashMap<String, String> dataMap = BattleRoyaleXAPI.getAllPlayersData();
	 *     List<Map.Entry<String, Integer>> ourResult = BattleRoyaleXAPI.getTopPlayers(dataMap, Enums.Stat.KILLS,10);
	 *     Map.Entry<String, Integer> data = ourResult.get(9);
	 *     //To get the name : data.getKey();
	 *     //To get the stat : data.getValue();
	 * </pre>
	 * 
	 * @param playersData {@link HashMap} with the player in key and data in the value 
	 *        (you can get it using {@link BattleRoyaleXAPI#getAllPlayersData()}).
	 * @param stat Data to retrieve for the top from {@link Enums.Stat}.
	 * @param amount Amount of top
	 * 
	 * @exception IllegalArgumentException Amount must be a number above 0
	 * @return Sorted list having the Player name in key and data in value(to get those use {@link Map.Entry#getKey()} & {@link Map.Entry#getValue()}).
	 */
	public static List<Map.Entry<String, Integer>> getTopPlayers(HashMap<String,String> playersData, Enums.Stat stat, int amount){
		if(amount < 1) throw new IllegalArgumentException("Amount must be a number above 0!");
		HashMap<String,Integer> playersWithStats = new HashMap<>();
		// Each stats value is colon-separated and stat.id picks the field. A non-numeric field, or
		// too few fields, throws here.
		for(String player : playersData.keySet()) playersWithStats.put(player, Integer.valueOf(playersData.get(player).split(":")[stat.id]));
		if(playersWithStats.size() < amount) {
			// Pads the map so the list holds at least amount entries. For example, 3 players and
			// amount 10 give limit 8, which adds NO_PLAYER1 to NO_PLAYER7. The list is never cut
			// down to amount.
			int limit = amount - playersWithStats.size() + 1;
			for(int i = 1; i < limit; i++) 
				playersWithStats.put("NO_PLAYER" + i, 0);
		}
		List<Map.Entry<String, Integer>> list = new LinkedList<Map.Entry<String, Integer>>(playersWithStats.entrySet());
		Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
			@Override
			public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
				// Highest value comes first, and tied entries keep the unspecified HashMap order.
				return o2.getValue() - o1.getValue();
			}
		});
		return list;
	}
	
	/**
	 * Get a list of {@link File} containing the information about the players
	 * 
	 * @return Array list of all the player files
	 */
	public static List<File> getPlayersFiles(){
		List<File> list = new ArrayList<>();
		File folder = new File(BattleRoyaleX.getInstance().getDataFolder(), "players");
		// A missing players folder yields an empty list.
		if(folder.exists() && folder.isDirectory())
			for(File f : folder.listFiles())
				if(f.isFile()) {
					FileConfiguration data = YamlConfiguration.loadConfiguration(f);
					// Files without both Name and Stats are skipped, so callers can read both keys
					// from every returned file.
					if(data.contains("Name") && data.contains("Stats")) list.add(f);
				}
		return list;
	}
	
	/**
	 * Allow to modify a player stat
	 *
	 * @param name Name of the player to modify
	 * @param stat Stat id to modify
	 * @param value Value to set or to add to the actual player stat
	 * @param add Add the value to the current stat or set it
	 * @return True if the player was found and the stat updated, else false
	 */
	@SneakyThrows
	@SuppressWarnings("deprecation")
	public static boolean modifyOfflinePlayerStat(String name, Enums.Stat stat, int value, boolean add) throws SQLException {
		BattleRoyaleX plugin = BattleRoyaleX.getInstance();
		boolean saved = false;
		if(plugin.mySQL == null)
			for(File f : getPlayersFiles()) {
				// With UUIDs enabled, the stored Name is compared rather than the file name.
				// Matching ignores case and stops at the first match.
				if((Config.getInstance().useUUID? YamlConfiguration.loadConfiguration(f).getString("Name") : f.getName()).equalsIgnoreCase(name)){
					FileConfiguration data = YamlConfiguration.loadConfiguration(f);
					String stats = data.getString("Stats");
					int before = getCharsBeforePoint(stats, ':', stat.id);
					// The replacement runs only on the tail starting at the target field, so an
					// earlier field holding the same digits is left alone. For example, "3:3" with
					// stat id 1 gives before 2, and only the second 3 changes.
					String newStats = stats.substring(0, before) + stats.substring(before).replaceFirst(stats.split(":")[stat.id], String.valueOf(add ? Integer.valueOf(stats.split(":")[stat.id]) + value : value));
					data.set("Stats", newStats);
					try {
						data.save(f);
					} catch (IOException e) {
						e.printStackTrace();
					}
					saved = true;
					break;
				}
			}
		else {
			Connection con = plugin.mySQL.getConnection();
			PreparedStatement st = con.prepareStatement(plugin.mySQL.SELECT_NAME);
			st.setString(1, name);
			ResultSet result = st.executeQuery();
			// If no row matches the name, saved stays false.
			if (result.next()) {
				String stats = result.getString("stats");
				int before = getCharsBeforePoint(stats, ':', stat.id);
				String newStats = stats.substring(0, before) + stats.substring(before).replaceFirst(stats.split(":")[stat.id], String.valueOf(add ? Integer.valueOf(stats.split(":")[stat.id]) + value : value));
				st.close();
				st = con.prepareStatement(plugin.mySQL.UPDATE_STATS);
				st.setString(1, newStats);
				st.setString(2, name);
				st.execute();
				saved = true;
			}
			result.close();
			st.close();
		}
		return saved;
	}
	
	// Position right after the index-th occurrence of c in the string, or -1 if there are fewer occurrences
	private static int getCharsBeforePoint(String string, char c, int index) {
		int count = 0;
		for (int i = 0; i < string.length(); ++i) {
			if(count == index) return i;
			if( string.charAt(i) == c) ++count;
		}
		return -1;
	}
	
}
