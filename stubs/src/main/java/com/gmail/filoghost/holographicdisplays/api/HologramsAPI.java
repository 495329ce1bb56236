// Stand-in for HolographicDisplays' HologramsAPI (only what BattleRoyaleX calls).
package com.gmail.filoghost.holographicdisplays.api;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

import standin.StandInHologram;

public class HologramsAPI {
	public static Hologram createHologram(Plugin plugin, Location location) {
		return new StandInHologram(location);
	}
}
