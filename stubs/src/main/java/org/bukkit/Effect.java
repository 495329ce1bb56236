// Stand-in for Bukkit's org.bukkit.Effect (only the effect BattleRoyaleX plays; the stand-in shows none).
package org.bukkit;

public enum Effect {
	SMOKE
}
