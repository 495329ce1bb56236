// Stand-in for Bukkit's org.bukkit.enchantments.Enchantment (legacy 1.16 names; only what BattleRoyaleX needs).
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Enchantment {
	private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();
	/**
	 * Max levels are fixed numbers here, while in Bukkit getMaxLevel comes from the server's
	 * implementation.
	 */
	public static final Enchantment PROTECTION_ENVIRONMENTAL = e("PROTECTION_ENVIRONMENTAL", 4), PROTECTION_FIRE = e("PROTECTION_FIRE", 4),
			PROTECTION_FALL = e("PROTECTION_FALL", 4), PROTECTION_EXPLOSIONS = e("PROTECTION_EXPLOSIONS", 4),
			PROTECTION_PROJECTILE = e("PROTECTION_PROJECTILE", 4), OXYGEN = e("OXYGEN", 3), WATER_WORKER = e("WATER_WORKER", 1),
			THORNS = e("THORNS", 3), DEPTH_STRIDER = e("DEPTH_STRIDER", 3), FROST_WALKER = e("FROST_WALKER", 2),
			BINDING_CURSE = e("BINDING_CURSE", 1), DAMAGE_ALL = e("DAMAGE_ALL", 5), DAMAGE_UNDEAD = e("DAMAGE_UNDEAD", 5),
			DAMAGE_ARTHROPODS = e("DAMAGE_ARTHROPODS", 5), KNOCKBACK = e("KNOCKBACK", 2), FIRE_ASPECT = e("FIRE_ASPECT", 2),
			LOOT_BONUS_MOBS = e("LOOT_BONUS_MOBS", 3), SWEEPING_EDGE = e("SWEEPING_EDGE", 3), DIG_SPEED = e("DIG_SPEED", 5),
			SILK_TOUCH = e("SILK_TOUCH", 1), DURABILITY = e("DURABILITY", 3), LOOT_BONUS_BLOCKS = e("LOOT_BONUS_BLOCKS", 3),
			ARROW_DAMAGE = e("ARROW_DAMAGE", 5), ARROW_KNOCKBACK = e("ARROW_KNOCKBACK", 2), ARROW_FIRE = e("ARROW_FIRE", 1),
			ARROW_INFINITE = e("ARROW_INFINITE", 1), LUCK = e("LUCK", 3), LURE = e("LURE", 3), LOYALTY = e("LOYALTY", 3),
			IMPALING = e("IMPALING", 5), RIPTIDE = e("RIPTIDE", 3), CHANNELING = e("CHANNELING", 1), MULTISHOT = e("MULTISHOT", 1),
			QUICK_CHARGE = e("QUICK_CHARGE", 3), PIERCING = e("PIERCING", 4), MENDING = e("MENDING", 1),
			VANISHING_CURSE = e("VANISHING_CURSE", 1), SOUL_SPEED = e("SOUL_SPEED", 3);

	private final String name;
	private final int maxLevel;

	protected Enchantment(String name, int maxLevel) {
		this.name = name;
		this.maxLevel = maxLevel;
	}

	private static Enchantment e(String name, int max) {
		Enchantment en = new Enchantment(name, max) {
		};
		BY_NAME.put(name, en);
		return en;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	/** By legacy Bukkit name, e.g. "DAMAGE_ALL"; null when unknown. */
	public static Enchantment getByName(String name) {
		return name == null ? null : BY_NAME.get(name);
	}

	@Override
	public String toString() {
		return name;
	}
}
