// Stand-in for Bukkit's org.bukkit.map.MapCanvas (128x128 colour bytes; -1 = not drawn).
package org.bukkit.map;

import java.awt.Image;

public interface MapCanvas {
	MapView getMapView();

	MapCursorCollection getCursors();

	void setCursors(MapCursorCollection cursors);

	void setPixel(int x, int y, byte color);

	byte getPixel(int x, int y);

	void drawImage(int x, int y, Image image);

	void drawText(int x, int y, MapFont font, String text);
}
