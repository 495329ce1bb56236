// Stand-in for Bukkit's org.bukkit.inventory.meta.MapMeta (declares setMapView itself: the plug-in looks it up with getDeclaredMethod).
package org.bukkit.inventory.meta;

import org.bukkit.map.MapView;

public interface MapMeta extends ItemMeta {
	boolean hasMapView();

	MapView getMapView();

	void setMapView(MapView map);
}
