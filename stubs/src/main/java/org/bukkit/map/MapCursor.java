// Stand-in for Bukkit's org.bukkit.map.MapCursor (x/y from -128 to 127, direction 0-15).
package org.bukkit.map;

/**
 * A direction or type out of range is kept here, whereas Bukkit's constructor throws for a
 * direction outside 0-15.
 */
public final class MapCursor {
	private byte x, y, direction, type;
	private boolean visible;

	public MapCursor(byte x, byte y, byte direction, byte type, boolean visible) {
		this.x = x;
		this.y = y;
		this.direction = direction;
		this.type = type;
		this.visible = visible;
	}

	public byte getX() {
		return x;
	}

	public byte getY() {
		return y;
	}

	public Type getType() {
		return Type.byValue(type);
	}

	public byte getRawType() {
		return type;
	}

	public boolean isVisible() {
		return visible;
	}

	@Override
	public String toString() {
		return getType() + "@" + x + "," + y + "/" + direction;
	}

	public enum Type {
		WHITE_POINTER, GREEN_POINTER, RED_POINTER, BLUE_POINTER, WHITE_CROSS, RED_MARKER, WHITE_CIRCLE, SMALL_WHITE_CIRCLE, MANSION, TEMPLE;

		public byte getValue() {
			return (byte) ordinal();
		}

		public static Type byValue(byte value) {
			return value >= 0 && value < values().length ? values()[value] : null;
		}
	}
}
