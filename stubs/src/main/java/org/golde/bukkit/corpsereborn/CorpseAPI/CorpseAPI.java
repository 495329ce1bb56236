// Stand-in for CorpseReborn's CorpseAPI (only what BattleRoyaleX calls): corpses kept in a list and printed.
package org.golde.bukkit.corpsereborn.CorpseAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import standin.OptionalPlugins;
import standin.Out;

public class CorpseAPI {
	/** The corpses not removed yet. */
	public static final List<Corpse> CORPSES = new ArrayList<>();

	/**
	 * Nothing appears in the world here, whereas CorpseReborn spawns a corpse body that players
	 * can see.
	 */
	public static Object spawnCorpse(Player player, Location location, ItemStack[] items) {
		return spawnCorpse(player, location, items, null, null, null, null);
	}

	public static Object spawnCorpse(Player player, Location location, ItemStack[] items, ItemStack helmet, ItemStack chestplate,
			ItemStack leggings, ItemStack boots) {
		Corpse corpse = new Corpse(location.clone(), items == null ? new ItemStack[0] : items.clone(),
				new ItemStack[] {helmet, chestplate, leggings, boots});
		CORPSES.add(corpse);
		long count = Arrays.stream(corpse.items()).filter(Objects::nonNull).count()
				+ Arrays.stream(corpse.armor()).filter(Objects::nonNull).count();
		Out.to("corpse", player.getName() + " at " + OptionalPlugins.xyz(location) + " holding " + count + " item(s)");
		return corpse;
	}

	public static void removeAllCorpses(World world) {
		int before = CORPSES.size();
		CORPSES.removeIf(c -> c.location().getWorld() == world);
		if (CORPSES.size() < before) Out.to("corpse", (before - CORPSES.size()) + " removed");
	}

	/** A spawned corpse; armor is helmet, chestplate, leggings, boots. */
	public record Corpse(Location location, ItemStack[] items, ItemStack[] armor) {
	}
}
