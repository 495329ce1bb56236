// Stand-in for Bukkit's org.bukkit.Effect (a few visual effects; the stand-in shows none).
package org.bukkit;

public enum Effect {
	SMOKE, STEP_SOUND, MOBSPAWNER_FLAMES, ENDER_SIGNAL, POTION_BREAK, EXTINGUISH, CLICK1, CLICK2
}
