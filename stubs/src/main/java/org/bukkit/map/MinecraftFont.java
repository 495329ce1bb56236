// Stand-in for Bukkit's org.bukkit.map.MinecraftFont (the stand-in's plain 3x5 font).
package org.bukkit.map;

public class MinecraftFont extends MapFont {
	public static final MinecraftFont Font = new MinecraftFont();
}
