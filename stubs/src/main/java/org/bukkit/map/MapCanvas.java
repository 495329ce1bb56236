// Stand-in for Bukkit's org.bukkit.map.MapCanvas (128x128 colour bytes; -1 = not drawn).
package org.bukkit.map;

import java.awt.Image;

public interface MapCanvas {
	void setCursors(MapCursorCollection cursors);

	void setPixel(int x, int y, byte color);

	void drawImage(int x, int y, Image image);

	void drawText(int x, int y, MapFont font, String text);
}
