// Stand-in for Bukkit's org.bukkit.Color (only the members BattleRoyaleX calls).
package org.bukkit;

public final class Color {
	private final int red, green, blue;

	private Color(int red, int green, int blue) {
		if ((red | green | blue) >> 8 != 0) throw new IllegalArgumentException("colour component out of 0..255");
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public static Color fromBGR(int blue, int green, int red) {
		return new Color(red, green, blue);
	}

	public int asRGB() {
		return red << 16 | green << 8 | blue;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Color && ((Color) o).asRGB() == asRGB();
	}

	@Override
	public int hashCode() {
		return asRGB();
	}

	@Override
	public String toString() {
		return "Color:[rgb0x" + Integer.toHexString(asRGB()).toUpperCase() + "]";
	}
}
