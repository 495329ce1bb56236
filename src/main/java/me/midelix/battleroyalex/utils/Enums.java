package me.midelix.battleroyalex.utils;

public class Enums {

	/**
	 * States go WAITING → STARTING → INGAME → ENDING → WAITING, or DISABLED when the arena is not
	 * enabled.
	 */
	public enum ArenaState {
		WAITING, STARTING, INGAME, ENDING, DISABLED;

		// The colored display text, set by Customization from customization.yml States.<NAME>.
		public String value;

		/**
		 * Players can still join (and leave as a party) while the arena is waiting or starting.
		 */
		public boolean AVAILABLE() {
			return this == WAITING || this == STARTING;
		}

		@Override
		public String toString() {
			return value == null ? name() : value;
		}
	}

	/**
	 * The names are shown to players as they are (%mode%).
	 */
	public enum ArenaMode {
		Normal, Plunder;

		/**
		 * Case-insensitive, so "plunder" from settings.yml gives Plunder. Null when nothing matches.
		 */
		public static ArenaMode getByName(String name) {
			for (ArenaMode mode : values())
				if (mode.name().equalsIgnoreCase(name))
					return mode;
			return null;
		}
	}

	public enum Rarity {
		COMMON, RARE, LEGENDARY
	}

	/**
	 * id is the index of the stat in the colon-separated stats string (PlayerData.getStatsString),
	 * so the constants must stay in that order. Only integer fields are stats; play time is not.
	 * holoLeaderboard marks the stats shown on the holographic leaderboard.
	 */
	public enum Stat {
		COINS(0, false),
		KILLS(1, true),
		DEATHS(2, false),
		GAMES_PLAYED(3, true),
		NORMAL_WINS(4, true),
		PLUNDER_WINS(5, true),
		MODIFIER(6, false),
		PROJECTILES_HIT(7, false),
		PLAYER_EXP(8, true),
		BLOCKS_PLACED(9, false),
		BLOCKS_BROKEN(10, false);

		public int id;
		public boolean holoLeaderboard;

		Stat(int id, boolean holoLeaderboard) {
			this.id = id;
			this.holoLeaderboard = holoLeaderboard;
		}
	}

	/**
	 * The lowercased name is the key in achievements.yml. The prize of a level is
	 * prizeMultiplier * level coins, so it must stay an integer.
	 */
	public enum AchievementType {
		GAMES_PLAYED(new int[] {10, 50, 100, 250, 500}, "Play %x% games", 5),
		KILLS(new int[] {10, 50, 100, 500, 1000}, "Kill %x% players", 5),
		NORMAL_WINS(new int[] {1, 10, 25, 50, 100}, "Win %x% normal games", 20),
		PLUNDER_WINS(new int[] {1, 10, 25, 50, 100}, "Win %x% plunder games", 20),
		PROJECTILES_HIT(new int[] {50, 100, 500, 1000, 5000}, "Hit %x% projectiles", 1);

		public int[] levels;
		public String defaultDescription;
		public int prizeMultiplier;

		AchievementType(int[] levels, String defaultDescription, int prizeMultiplier) {
			this.levels = levels;
			this.defaultDescription = defaultDescription;
			this.prizeMultiplier = prizeMultiplier;
		}
	}

	/**
	 * Declaration order is the order of shop.yml Loadout-Items and of the saved loadout string.
	 * Names with "_" match the shop.yml keys with spaces, e.g. "Main Weapon".
	 */
	public enum LoadoutCategory {
		Helmets, Chestplates, Leggings, Boots, Main_Weapon, Secondary_Weapon, Items;

		// The slot of the category in a loadout inventory: 18 for Helmets up to 24 for Items.
		public int slot;

		LoadoutCategory() {
			this.slot = 18 + ordinal();
		}
	}

	public enum PartyPrivacy {
		INVITE, PUBLIC
	}

	public enum SPECIAL_CHARACTER {
		STAR("\u2605"),//★
		ARROW("\u279C"),//➜
		POINTED_STAR("\u2726"),//✦
		BOX("\u25A0"),//■
		EMPTY_BOX("\u25A1"),//□
		HEART("\u2764"),//❤
		RECTANGLE("\u258C");//▌

		private final String symbol;

		SPECIAL_CHARACTER(String symbol) {
			this.symbol = symbol;
		}

		@Override
		public String toString() {
			return symbol;
		}
	}
}
