// Stand-in for Bukkit's org.bukkit.potion.PotionEffectType (1.16 names; only what BattleRoyaleX needs).
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Unlike Bukkit, there is no getById, values() or isInstant.
 */
public abstract class PotionEffectType {
	private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();
	public static final PotionEffectType SPEED = t(1, "SPEED"), SLOW = t(2, "SLOW"), FAST_DIGGING = t(3, "FAST_DIGGING"),
			SLOW_DIGGING = t(4, "SLOW_DIGGING"), INCREASE_DAMAGE = t(5, "INCREASE_DAMAGE"), HEAL = t(6, "HEAL"), HARM = t(7, "HARM"),
			JUMP = t(8, "JUMP"), CONFUSION = t(9, "CONFUSION"), REGENERATION = t(10, "REGENERATION"),
			DAMAGE_RESISTANCE = t(11, "DAMAGE_RESISTANCE"), FIRE_RESISTANCE = t(12, "FIRE_RESISTANCE"),
			WATER_BREATHING = t(13, "WATER_BREATHING"), INVISIBILITY = t(14, "INVISIBILITY"), BLINDNESS = t(15, "BLINDNESS"),
			NIGHT_VISION = t(16, "NIGHT_VISION"), HUNGER = t(17, "HUNGER"), WEAKNESS = t(18, "WEAKNESS"), POISON = t(19, "POISON"),
			WITHER = t(20, "WITHER"), HEALTH_BOOST = t(21, "HEALTH_BOOST"), ABSORPTION = t(22, "ABSORPTION"),
			SATURATION = t(23, "SATURATION"), GLOWING = t(24, "GLOWING"), LEVITATION = t(25, "LEVITATION"), LUCK = t(26, "LUCK"),
			UNLUCK = t(27, "UNLUCK"), SLOW_FALLING = t(28, "SLOW_FALLING"), CONDUIT_POWER = t(29, "CONDUIT_POWER"),
			DOLPHINS_GRACE = t(30, "DOLPHINS_GRACE"), BAD_OMEN = t(31, "BAD_OMEN"), HERO_OF_THE_VILLAGE = t(32, "HERO_OF_THE_VILLAGE");

	private final int id;
	private final String name;

	protected PotionEffectType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	private static PotionEffectType t(int id, String name) {
		PotionEffectType type = new PotionEffectType(id, name) {
		};
		BY_NAME.put(name.toLowerCase(Locale.ENGLISH), type);
		return type;
	}

	public String getName() {
		return name;
	}

	/** Case-insensitive, e.g. "SPEED"; null when unknown. */
	public static PotionEffectType getByName(String name) {
		// A null name gives null here, while Bukkit's getByName rejects null with an
		// IllegalArgumentException.
		return name == null ? null : BY_NAME.get(name.toLowerCase(Locale.ENGLISH));
	}

	@Override
	public String toString() {
		// Bukkit's toString gives the id and name in brackets, as PotionEffectType[1, SPEED],
		// while this stub gives the bare name.
		return name;
	}
}
