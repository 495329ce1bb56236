/*
 * Registers placeholders with MVdW's PlaceholderAPI when constructed, each backed by an anonymous
 * replacer that reads live plugin state every time it is resolved. Global placeholders report the
 * sizes of the plugin's player, party, lobby, arena and kit collections and the single-arena
 * status. Player placeholders look up plugin.playerData by the player's name and print one field
 * or value, returning an empty string when the event reports the player as offline. Nothing is
 * cached, so values follow changes to the plugin's state without registering again.
 */
package me.midelix.battleroyalex.placeholderhooks;

import be.maximvdw.placeholderapi.PlaceholderAPI;
import be.maximvdw.placeholderapi.PlaceholderReplaceEvent;
import be.maximvdw.placeholderapi.PlaceholderReplacer;

import me.midelix.battleroyalex.Arena;
import me.midelix.battleroyalex.BattleRoyaleX;

public class MVdWPlacholderHook {
	/**
	 * Prefix for every name registered below, so the coins placeholder is "battleroyalex_coins".
	 */
	String pluginName = "battleroyalex";
	public MVdWPlacholderHook(){
		// Declared final so the anonymous replacers can capture it.
		final BattleRoyaleX plugin = BattleRoyaleX.getInstance();
		//Register placeholders
		PlaceholderAPI.registerPlaceholder(plugin, pluginName+"_players_count", new PlaceholderReplacer()
		{ public String onPlaceholderReplace(PlaceholderReplaceEvent event){ return String.valueOf(plugin.players.size()); }});
		// Like players_count, this and the next three counts return the current size of the
		// collection as decimal text on each resolution.
		PlaceholderAPI.registerPlaceholder(plugin, pluginName+"_parties_count", new PlaceholderReplacer()
		{ public String onPlaceholderReplace(PlaceholderReplaceEvent event){ return String.valueOf(plugin.parties.size()); }});
		PlaceholderAPI.registerPlaceholder(plugin, pluginName+"_lobby_players_count", new PlaceholderReplacer()
		{ public String onPlaceholderReplace(PlaceholderReplaceEvent event){ return String.valueOf(plugin.lobbyPlayers.size()); }});
		PlaceholderAPI.registerPlaceholder(plugin, pluginName+"_arenas_count", new PlaceholderReplacer()
		{ public String onPlaceholderReplace(PlaceholderReplaceEvent event){ return String.valueOf(plugin.arenas.size()); }});
		PlaceholderAPI.registerPlaceholder(plugin, pluginName+"_kits_count", new PlaceholderReplacer()
		{ public String onPlaceholderReplace(PlaceholderReplaceEvent event){ return String.valueOf(plugin.kits.size()); }});
		//Arena status
		PlaceholderAPI.registerPlaceholder(plugin, pluginName+"_bungee_arena_status",new PlaceholderReplacer()
		{
			public String onPlaceholderReplace(PlaceholderReplaceEvent event)
			{
				// Only in one-game-per-server mode; the loop returns on its first pass, so the
				// state of whichever arena the map yields first is reported, and an empty map
				// falls through to "NoArena".
				if(plugin.isOneGamePerServer())
					for(Arena arena : plugin.arenas.values())
						return arena.state.toString();
				return "NoArena";
			}
		});
		//Register player dependent placeholders
		PlaceholderAPI.registerPlaceholder(plugin, pluginName+"_modifier", new PlaceholderReplacer()
		{ public String onPlaceholderReplace(PlaceholderReplaceEvent event){
			// The isOnline check keeps offline players from reaching the lookup; online players
			// are assumed to have a playerData entry under their name.
			return event.isOnline() ? String.valueOf(plugin.playerData.get(event.getPlayer().getName()).modifier) : "";
		}});
		PlaceholderAPI.registerPlaceholder(plugin, pluginName+"_arena",new PlaceholderReplacer()
		{ public String onPlaceholderReplace(PlaceholderReplaceEvent event){
			// The arena field is read twice, once for the null check and once for the name; a
			// player not in an arena gets an empty string.
			return event.isOnline() ? String.valueOf(plugin.playerData.get(event.getPlayer().getName()).arena!=null ? plugin.playerData.get(event.getPlayer().getName()).arena.name : "") : "";
		}});
		PlaceholderAPI.registerPlaceholder(plugin, pluginName+"_party_leader",new PlaceholderReplacer()
		{ public String onPlaceholderReplace(PlaceholderReplaceEvent event){
			// Empty when the player has no party; otherwise the party's stored leader name.
			return event.isOnline() ? String.valueOf(plugin.playerData.get(event.getPlayer().getName()).party!=null ? plugin.playerData.get(event.getPlayer().getName()).party.leaderName : "") : "";
		}});
		PlaceholderAPI.registerPlaceholder(plugin, pluginName+"_coins",new PlaceholderReplacer()
		{ public String onPlaceholderReplace(PlaceholderReplaceEvent event){
			// Coins come from a method that takes the player, not from a stored field like the
			// stats below.
			return event.isOnline() ? String.valueOf(plugin.playerData.get(event.getPlayer().getName()).getCoins(event.getPlayer())) : "";
		}});
		PlaceholderAPI.registerPlaceholder(plugin, pluginName+"_kills",new PlaceholderReplacer()
		{ public String onPlaceholderReplace(PlaceholderReplaceEvent event){
			// This and the following stat placeholders print one PlayerData field each through
			// String.valueOf, so numbers appear as plain decimal text.
			return event.isOnline() ? String.valueOf(plugin.playerData.get(event.getPlayer().getName()).kills) : "";
		}});
		PlaceholderAPI.registerPlaceholder(plugin, pluginName+"_deaths",new PlaceholderReplacer()
		{ public String onPlaceholderReplace(PlaceholderReplaceEvent event){
			return event.isOnline() ? String.valueOf(plugin.playerData.get(event.getPlayer().getName()).deaths) : "";
		}});
		PlaceholderAPI.registerPlaceholder(plugin, pluginName+"_projectiles_hit",new PlaceholderReplacer()
		{ public String onPlaceholderReplace(PlaceholderReplaceEvent event){
			return event.isOnline() ? String.valueOf(plugin.playerData.get(event.getPlayer().getName()).projectiles_hit) : "";
		}});
		PlaceholderAPI.registerPlaceholder(plugin, pluginName+"_games_played",new PlaceholderReplacer()
		{ public String onPlaceholderReplace(PlaceholderReplaceEvent event){
			return event.isOnline() ? String.valueOf(plugin.playerData.get(event.getPlayer().getName()).games_played) : "";
		}});
		PlaceholderAPI.registerPlaceholder(plugin, pluginName+"_normal_wins",new PlaceholderReplacer()
		{ public String onPlaceholderReplace(PlaceholderReplaceEvent event){
			return event.isOnline() ? String.valueOf(plugin.playerData.get(event.getPlayer().getName()).normal_wins) : "";
		}});
		PlaceholderAPI.registerPlaceholder(plugin, pluginName+"_plunder_wins",new PlaceholderReplacer()
		{ public String onPlaceholderReplace(PlaceholderReplaceEvent event){
			return event.isOnline() ? String.valueOf(plugin.playerData.get(event.getPlayer().getName()).plunder_wins) : "";
		}});
		PlaceholderAPI.registerPlaceholder(plugin, pluginName+"_blocks_broken",new PlaceholderReplacer()
		{ public String onPlaceholderReplace(PlaceholderReplaceEvent event){
			return event.isOnline() ? String.valueOf(plugin.playerData.get(event.getPlayer().getName()).blocks_broken) : "";
		}});
		PlaceholderAPI.registerPlaceholder(plugin, pluginName+"_blocks_placed",new PlaceholderReplacer()
		{ public String onPlaceholderReplace(PlaceholderReplaceEvent event){
			return event.isOnline() ? String.valueOf(plugin.playerData.get(event.getPlayer().getName()).blocks_placed) : "";
		}});
		PlaceholderAPI.registerPlaceholder(plugin, pluginName+"_player_exp",new PlaceholderReplacer()
		{ public String onPlaceholderReplace(PlaceholderReplaceEvent event){
			return event.isOnline() ? String.valueOf(plugin.playerData.get(event.getPlayer().getName()).player_exp) : "";
		}});
		PlaceholderAPI.registerPlaceholder(plugin, pluginName+"_player_rank",new PlaceholderReplacer()
		{ public String onPlaceholderReplace(PlaceholderReplaceEvent event){
			return event.isOnline() ? String.valueOf(plugin.playerData.get(event.getPlayer().getName()).player_rank) : "";
		}});
		PlaceholderAPI.registerPlaceholder(plugin, pluginName+"_selected_kit",new PlaceholderReplacer()
		{ public String onPlaceholderReplace(PlaceholderReplaceEvent event){
			// If the field is a null object reference, String.valueOf prints the text "null", not
			// an empty string.
			return event.isOnline() ? String.valueOf(plugin.playerData.get(event.getPlayer().getName()).selectedKit) : "";
		}});
		PlaceholderAPI.registerPlaceholder(plugin, pluginName+"_selected_celebration",new PlaceholderReplacer()
		{ public String onPlaceholderReplace(PlaceholderReplaceEvent event){
			return event.isOnline() ? String.valueOf(plugin.playerData.get(event.getPlayer().getName()).selectedCelebration) : "";
		}});
	}
}
