// Stand-in map canvas (not Bukkit): 128x128 palette bytes (-1 = not drawn) and a cursor collection.
package standin;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapCursorCollection;
import org.bukkit.map.MapFont;
import org.bukkit.map.MapPalette;

public class StandInMapCanvas implements MapCanvas {
	/** Palette byte drawText uses (near-black). */
	public static final byte TEXT_COLOR = (byte) 116;
	private final byte[] pixels = new byte[128 * 128];
	private MapCursorCollection cursors = new MapCursorCollection();

	public StandInMapCanvas() {
		fill((byte) -1);
	}

	void fill(byte color) {
		Arrays.fill(pixels, color);
	}

	/** Copies the other canvas's drawn pixels (not -1) over this one. */
	void overlay(StandInMapCanvas other) {
		for (int i = 0; i < pixels.length; i++)
			if (other.pixels[i] != -1)
				pixels[i] = other.pixels[i];
	}

	public MapCursorCollection getCursors() {
		return cursors;
	}

	@Override
	public void setCursors(MapCursorCollection cursors) {
		this.cursors = cursors;
	}

	@Override
	public void setPixel(int x, int y, byte color) {
		if (x >= 0 && y >= 0 && x < 128 && y < 128)
			pixels[y * 128 + x] = color;
	}

	public byte getPixel(int x, int y) {
		return x >= 0 && y >= 0 && x < 128 && y < 128 ? pixels[y * 128 + x] : 0;
	}

	/** Each opaque image pixel becomes the nearest palette colour. */
	@Override
	public void drawImage(int x, int y, Image image) {
		int w = image.getWidth(null), h = image.getHeight(null);
		if (w <= 0 || h <= 0)
			return;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		img.createGraphics().drawImage(image, 0, 0, null);
		for (int i = 0; i < w; i++)
			for (int j = 0; j < h; j++) {
				int argb = img.getRGB(i, j);
				if (argb >>> 24 >= 128)
					setPixel(x + i, y + j, MapPalette.matchColor(argb >> 16 & 255, argb >> 8 & 255, argb & 255));
			}
	}

	/** Draws the font's glyphs in TEXT_COLOR; '\n' starts a new line, colour codes (§ and the next character) are skipped. */
	@Override
	public void drawText(int x, int y, MapFont font, String text) {
		int cx = x;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '§') {
				i++;
				continue;
			}
			if (c == '\n') {
				cx = x;
				y += font.getHeight() + 1;
				continue;
			}
			int bits = font.glyph(c);
			for (int p = 0; p < 15; p++)
				if ((bits >> 14 - p & 1) != 0)
					setPixel(cx + p % 3, y + p / 3, TEXT_COLOR);
			cx += font.getWidth(String.valueOf(c));
		}
	}
}
