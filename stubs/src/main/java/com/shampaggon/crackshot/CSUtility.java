// Stand-in for CrackShot's CSUtility (only what BattleRoyaleX calls).
package com.shampaggon.crackshot;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

import standin.OptionalPlugins;

public class CSUtility {
	/** The weapons the stand-in knows (CrackShot reads them from its weapon files). */
	public static final List<String> WEAPONS = List.of("AK-47", "Desert_Eagle", "Shotgun");

	/** A stack of the named weapon; null for an unknown name. */
	public ItemStack generateWeapon(String name) {
		return WEAPONS.contains(name) ? OptionalPlugins.named(Material.IRON_SWORD, name) : null;
	}
}
