package me.midelix.battleroyalex.scenarios;

import java.util.HashSet;
import java.util.Set;

import me.midelix.battleroyalex.Arena;
import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.PlayerData;
import me.midelix.battleroyalex.utils.ItemStackBuilder;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

/**
 * A game rule players can vote for. It stays registered as a listener for good and applies only
 * to the players of the arenas it was voted in, from the start of the game until the arena stops.
 */
public abstract class Scenario implements Listener {
	//The vote option: its uncolored, lowercased name is the scenario's key
	public final ItemStack item;
	private final Set<Arena> arenas = new HashSet<>();

	protected Scenario(String name, Material material, String... description) {
		item = new ItemStackBuilder(material).setName(ChatColor.AQUA + name).addLore(description).build();
	}

	public void registerArena(Arena arena) {
		arenas.add(arena);
	}

	public void unregisterArena(Arena arena) {
		arenas.remove(arena);
	}

	/**
	 * True when the player is playing (not spectating) in an arena this scenario was voted in.
	 */
	protected boolean appliesTo(Player player) {
		PlayerData data = BattleRoyaleX.getInstance().playerData.get(player.getName());
		return data != null && data.arena != null && arenas.contains(data.arena) && data.arena.players.containsKey(player.getName());
	}
}
