package me.midelix.battleroyalex.managers;

import org.bukkit.Sound;

/**
 * Holds the sounds the plugin plays. The Sound constants were renamed in 1.9 (and some again in
 * 1.13), so each field is resolved by trying the names of every version, newest first.
 */
public class SoundsManager {
	public static Sound CLICK;
	public static Sound NOTE_PLING;
	public static Sound ITEM_PICKUP;
	public static Sound LAVA_POP;
	public static Sound ENDERDRAGON_GROWL;
	public static Sound WOLF_SHAKE;

	public SoundsManager() {
		CLICK = getSound("UI_BUTTON_CLICK", "CLICK");
		NOTE_PLING = getSound("BLOCK_NOTE_BLOCK_PLING", "BLOCK_NOTE_PLING", "NOTE_PLING");
		ITEM_PICKUP = getSound("ENTITY_ITEM_PICKUP", "ITEM_PICKUP");
		LAVA_POP = getSound("BLOCK_LAVA_POP", "LAVA_POP");
		ENDERDRAGON_GROWL = getSound("ENTITY_ENDER_DRAGON_GROWL", "ENTITY_ENDERDRAGON_GROWL", "ENDERDRAGON_GROWL");
		WOLF_SHAKE = getSound("ENTITY_WOLF_SHAKE", "WOLF_SHAKE");
	}

	/**
	 * Returns the first name the running server knows, or null when it knows none of them.
	 */
	private static Sound getSound(String... names) {
		for (String name : names) {
			try {
				return Sound.valueOf(name);
			} catch (IllegalArgumentException e) {
				//Not a sound of this version, try the next name
			}
		}
		return null;
	}
}
