/*
 * Collects and tallies player votes on arena settings, using menus built from the plugin config.
 * The constructor parses the time and health option lists into colour-translated display names
 * mapped to integers, then creates one Entry per key 2, 4 and 6, each holding a menu inventory and
 * a map from player name to chosen option. Callers record choices with vote, show menus with
 * openEntry, read the winner with getVoted and clear all votes with reset. The option passed to
 * vote, openEntry, getVotes, getAllOptions and getVoted must be 2, 4 or 6, or the lookup yields
 * null and the call throws a NullPointerException.
 */
package me.midelix.battleroyalex.managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.utils.ItemStackBuilder;
import me.midelix.battleroyalex.utils.Utils;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class VotesManager {
	/**
	 * Keyed by the numbers 2, 4 and 6 set in the constructor; each Entry owns its menu and its
	 * votes.
	 */
	private HashMap<Integer, Entry> entries;
	/**
	 * Display name to configured value, in config order, so the time menu shows options in that
	 * order.
	 */
	public LinkedHashMap<String, Integer> timeOptions;
	/**
	 * Values are stored at twice the configured number, so "&aHigh : 10" is stored as 20.
	 */
	public LinkedHashMap<String, Integer> healthOptions;
	
	public VotesManager(){
		FileConfiguration config = BattleRoyaleX.getInstance().getConfig();
		timeOptions = new LinkedHashMap<>();
		if(config.getBoolean("Voting-Options.Time.enabled")){
			for(String info : config.getStringList("Voting-Options.Time.options")){
				// Each line must read "name : value" with spaces around the colon; a line without
				// that separator leaves args with one element, and args[1] then throws
				// ArrayIndexOutOfBoundsException. A repeated name overwrites the earlier value but
				// keeps its first position.
				String[] args = info.split(" : ");
				timeOptions.put(ChatColor.translateAlternateColorCodes('&', args[0]), Integer.valueOf(args[1]));
			}
		}
		healthOptions = new LinkedHashMap<>();
		if(config.getBoolean("Voting-Options.Health.enabled")){
			for(String info : config.getStringList("Voting-Options.Health.options")){
				String[] args = info.split(" : ");
				healthOptions.put(ChatColor.translateAlternateColorCodes('&', args[0]), Integer.parseInt(args[1]) * 2);
			}
		}
		entries = new HashMap<>();
		// If time voting is disabled, the list is empty, so this menu holds only the back button.
		entries.put(2, new Entry(XMaterial.CLOCK.parseItem(), new ArrayList<>(timeOptions.keySet())));
		// A null option list makes the Entry constructor return early, so this entry's inventory
		// stays null and only its voters map is used.
		entries.put(4, new Entry(new ItemStack(Material.CHEST), null));
		entries.put(6, new Entry(new ItemStack(Material.APPLE), new ArrayList<>(healthOptions.keySet())));
	}
	
	public void vote(Player p, int option, String vote) {
		// Votes are keyed by player name, so a second vote by the same player replaces the first;
		// the vote text is not checked against the menu options.
		entries.get(option).voters.put(p.getName(), vote);
	}
	
	public void removeVotes(Player p) {
		for(Entry entry : entries.values()) {
			// Clears the player's vote in every entry, for example when they leave before the vote
			// is tallied.
			if(entry.voters.containsKey(p.getName()))
				entry.voters.remove(p.getName());
		}
	}
	
	public void openEntry(Player p, int option) {
		p.openInventory(entries.get(option).inventory);
	}
	
	/**
	 * Counts the voters whose stored choice equals vote exactly, scanning all voters of that
	 * entry.
	 */
	public int getVotes(int option, String vote) {
		int count = 0;
		for(String p: entries.get(option).voters.keySet()) {
			if(entries.get(option).voters.get(p).equals(vote)) count++;
		}
		return count;
	}
	
	/**
	 * Distinct choices in the order the HashMap yields its values, so the order is not defined.
	 */
	public List<String> getAllOptions(int option) {
		List<String> options = new ArrayList<>();
		for(String vote: entries.get(option).voters.values())
			if(!options.contains(vote)) options.add(vote);
		return options;
	}
	
	/**
	 * Returns "Default" when nobody voted. The strict comparison keeps the first choice reaching
	 * the top count, so ties depend on getAllOptions order; with votes A, A, B, A reaches 2 and
	 * B's 1 does not replace it.
	 */
	public String getVoted(int option) {
		String voted = "Default";
		int votes = 0;
		for(String vote: getAllOptions(option)) {
			int count = getVotes(option, vote);
			if(count>votes) {
				voted = vote;
				votes = count;
			}
		}
		return voted;
	}
	
	public void reset() {
		// Only the votes are cleared; the menus built in the constructor stay in place.
		for(Entry e: entries.values()) e.voters.clear();
	}
	
	private class Entry {
		Inventory inventory;
		HashMap<String, String> voters = new HashMap<>();
		
		private Entry(ItemStack item, List<String> subIds){
			if(subIds == null) return;
			// The size is asked for with 9 slots added beyond the option count, leaving room after
			// the options for the back button.
			inventory = Bukkit.createInventory(null, Utils.getInventorySize(subIds.size()+9), Customization.getInstance().inventories.get("Arena-Settings"));
			Utils.cageInventory(inventory, true);
			
			//Set options
			for(int n=0;n<subIds.size();n++){
				// Options fill slots from 0 in list order, each named with its display string so a
				// click can be matched back to the option.
				inventory.setItem(n, new ItemStackBuilder(item).setName(subIds.get(n)).build());
			}
			//Set the back button
			inventory.setItem(inventory.getSize()-5, Customization.getInstance().items.get("Back"));
		}
	}
}
