/*
 * Serves the "battleroyalex" PlaceholderAPI expansion by matching each requested identifier in a
 * fixed order. Global counts and arena statuses are answered first, without a player; a null
 * player then gets an empty string; arena, modifier and party leader are read from the player's
 * PlayerData; and any other identifier is handed to plugin.getPlaceholderValue. persist returning
 * true keeps the expansion registered when PlaceholderAPI reloads.
 */
package me.midelix.battleroyalex.placeholderhooks;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.midelix.battleroyalex.Arena;
import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.PlayerData;

import org.bukkit.entity.Player;

public class PlaceholderAPIHook extends PlaceholderExpansion{
	public boolean persist() { return true; }
	public boolean canRegister(){ return true; }
	public String onPlaceholderRequest(Player p, String identifier){
		BattleRoyaleX plugin = BattleRoyaleX.getInstance();
		//Global placeholders
		if(identifier.equals("players_count")) return String.valueOf(plugin.players.size());
		if(identifier.equals("parties_count")) return String.valueOf(plugin.parties.size());
		if(identifier.equals("lobby_players_count")) return String.valueOf(plugin.lobbyPlayers.size());
		if(identifier.equals("arenas_count")) return String.valueOf(plugin.arenas.size());
		if(identifier.equals("kits_count")) return String.valueOf(plugin.kits.size());
		//Arena status
		if(identifier.contains("arena_status_")){
			// contains rather than equals: "arena_status_Desert" looks up "desert".
			// "bungee_arena_status" lacks the trailing underscore, so it is not caught here and
			// reaches the next check.
			String arenaName = identifier.replace("arena_status_", "");
			if(plugin.arenas.containsKey(arenaName.toLowerCase()))
				return plugin.arenas.get(arenaName.toLowerCase()).state.toString();
			else return "NoArena";
		}
		if(identifier.equals("bungee_arena_status")){
			if(plugin.isOneGamePerServer()){
				for(Arena arena : plugin.arenas.values()){
					return arena.state.toString();
				}
			}
			return "NoArena";
		}
		
		// Player placeholders need a player; returning here avoids looking up playerData with a
		// null player.
		if(p==null) return "";
		//Player dependent placeholders
		PlayerData playerData = plugin.playerData.get(p.getName());
		if(identifier.equals("arena"))
			return String.valueOf(playerData.arena!=null ? playerData.arena.name : "");
		if(identifier.equals("modifier"))
			return String.valueOf(playerData.modifier);
		if(identifier.equals("party_leader"))
			return String.valueOf(playerData.party!=null ? playerData.party.leaderName : "");
		
		// Identifiers not matched above are resolved by the plugin itself, with the player's data
		// already looked up.
		return plugin.getPlaceholderValue(p, playerData, identifier);
	}
	public String getAuthor(){ return BattleRoyaleX.getInstance().getDescription().getAuthors().toString(); }
	public String getIdentifier(){ return "battleroyalex"; }
	public String getVersion(){ return BattleRoyaleX.getInstance().getDescription().getVersion(); }
}
