// Stand-in for Bukkit's org.bukkit.map.MapFont: a plain 3x5 font (lower case drawn as upper case), 4 pixels per character.
package org.bukkit.map;

public class MapFont {
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.:-!?/#()',+";
	private static final String ROWS = "257556565634443655567464774644345535575572227111525565544447577556555525552656442556365655342167222255557555525577555255552227124775557262276124761216557117461634757712227575775716"
			+ "000020202000700222026120211244575752444221112220000002402720";

	public int getHeight() {
		return 8;
	}

	/** Pixel width of the text; colour codes (§ and the next character) take no room. */
	public int getWidth(String text) {
		return 4 * text.replaceAll("§.?", "").length();
	}

	/**
	 * Stand-in helper: the character's 3x5 pixels as 15 bits, top row first, the left pixel of a row in its highest bit;
	 * 0 for a space, the '?' glyph for characters the font lacks.
	 */
	public int glyph(char c) {
		if (c == ' ')
			return 0;
		int i = CHARS.indexOf(Character.toUpperCase(c));
		if (i < 0)
			i = CHARS.indexOf('?');
		int bits = 0;
		for (int r = 0; r < 5; r++)
			bits = bits << 3 | ROWS.charAt(i * 5 + r) - '0';
		return bits;
	}
}
