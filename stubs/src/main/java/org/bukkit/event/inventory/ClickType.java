// Stand-in for Bukkit's org.bukkit.event.inventory.ClickType (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.inventory;

public enum ClickType {
	LEFT, SHIFT_LEFT, RIGHT
}
