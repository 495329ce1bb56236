// Stand-in for Bukkit's org.bukkit.map.MapCursorCollection (only the members BattleRoyaleX calls).
package org.bukkit.map;

import java.util.ArrayList;
import java.util.List;

public final class MapCursorCollection {
	private final List<MapCursor> cursors = new ArrayList<>();

	public int size() {
		return cursors.size();
	}

	public MapCursor getCursor(int index) {
		return cursors.get(index);
	}

	public boolean removeCursor(MapCursor cursor) {
		return cursors.remove(cursor);
	}

	public MapCursor addCursor(MapCursor cursor) {
		cursors.add(cursor);
		return cursor;
	}

	public MapCursor addCursor(int x, int y, byte direction) {
		return addCursor(x, y, direction, (byte) 0);
	}

	/**
	 * A direction outside 0-15 is stored here, while in Bukkit building the new cursor throws.
	 */
	public MapCursor addCursor(int x, int y, byte direction, byte type) {
		return addCursor(new MapCursor((byte) x, (byte) y, direction, type, true));
	}
}
