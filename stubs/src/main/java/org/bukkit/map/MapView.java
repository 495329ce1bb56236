// Stand-in for Bukkit's org.bukkit.map.MapView (getId is called by reflection and must stay public).
package org.bukkit.map;

import java.util.List;

public interface MapView {
	int getId();

	/** A copy of the renderer list. */
	List<MapRenderer> getRenderers();

	void addRenderer(MapRenderer renderer);

	boolean removeRenderer(MapRenderer renderer);
}
