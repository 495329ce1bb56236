// Stand-in for HolographicDisplays' Hologram (what BattleRoyaleX calls, plus reading its state back).
package com.gmail.filoghost.holographicdisplays.api;

import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

import org.bukkit.Location;

public interface Hologram {
	TextLine appendTextLine(String text);

	void clearLines();

	Location getLocation();

	void teleport(Location location);

	VisibilityManager getVisibilityManager();

	void delete();

	boolean isDeleted();
}
