// Stand-in for Bukkit's org.bukkit.event.inventory.ClickType (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.inventory;

public enum ClickType {
	LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT, WINDOW_BORDER_LEFT, WINDOW_BORDER_RIGHT, MIDDLE, NUMBER_KEY, DOUBLE_CLICK, DROP, CONTROL_DROP,
	CREATIVE, SWAP_OFFHAND, UNKNOWN
}
