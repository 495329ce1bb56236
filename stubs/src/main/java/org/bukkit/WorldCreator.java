// Stand-in for Bukkit's org.bukkit.WorldCreator (only the members BattleRoyaleX calls).
package org.bukkit;

public class WorldCreator {
	private final String name;
	private World.Environment environment = World.Environment.NORMAL;

	/**
	 * Bukkit's constructor throws IllegalArgumentException for a null name, but this stub stores
	 * it.
	 */
	public WorldCreator(String name) {
		this.name = name;
	}

	public String name() {
		return name;
	}

	public WorldCreator environment(World.Environment env) {
		environment = env;
		return this;
	}

	public World.Environment environment() {
		return environment;
	}
}
