// Stand-in for HolographicDisplays' Hologram (only what BattleRoyaleX calls).
package com.gmail.filoghost.holographicdisplays.api;

import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

import org.bukkit.Location;

public interface Hologram {
	TextLine appendTextLine(String text);

	void teleport(Location location);

	VisibilityManager getVisibilityManager();

	void delete();
}
