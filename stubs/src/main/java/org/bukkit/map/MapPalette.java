// Stand-in for Bukkit's org.bukkit.map.MapPalette: 1.16 map colours (59 base colours x 4 shades; bytes 0-3 transparent).
package org.bukkit.map;

import java.awt.Color;

public final class MapPalette {
	private static final String BASE = "0000007fb238f7e9a3c7c7c7ff0000a0a0ffa7a7a7007c00ffffffa4a8b8976d4d7070704040ff8f7748fffcf5d87f33b24cd86699d8e5e533"
			+ "7fcc19f27fa54c4c4c9999994c7f997f3fb2334cb2664c33667f33993333191919faee4d5cdbd54a80ff00d93a815631700200d1b1a19f522495576c706c8a"
			+ "ba8524677535a04d4e392923876b62575c5c7a49584c3e5c4c32234c522a8e3c2e251610bd3031943f615c191d167e863a8e8c562c3e14b485";
	private static final int[] SHADE = {180, 220, 255, 135};
	private static final Color[] COLORS = new Color[BASE.length() / 6 * 4];

	static {
		for (int i = 0; i < COLORS.length; i++) {
			int rgb = Integer.parseInt(BASE.substring(i / 4 * 6, i / 4 * 6 + 6), 16), s = SHADE[i % 4];
			COLORS[i] = i < 4 ? new Color(0, 0, 0, 0) : new Color((rgb >> 16) * s / 255, (rgb >> 8 & 255) * s / 255, (rgb & 255) * s / 255);
		}
	}

	private MapPalette() {
	}

	/** The nearest opaque palette colour. */
	public static byte matchColor(int r, int g, int b) {
		int best = 4;
		double bestDist = Double.MAX_VALUE;
		for (int i = 4; i < COLORS.length; i++) {
			Color c = COLORS[i];
			double d = Math.pow(c.getRed() - r, 2) + Math.pow(c.getGreen() - g, 2) + Math.pow(c.getBlue() - b, 2);
			if (d < bestDist) {
				bestDist = d;
				best = i;
			}
		}
		return (byte) best;
	}

	/** The colour of a palette byte; transparent black for 0-3 and bytes past the table. */
	public static Color getColor(byte index) {
		int i = index & 255;
		return i < COLORS.length ? COLORS[i] : COLORS[0];
	}
}
