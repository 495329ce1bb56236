// Stand-in helper (not Bukkit): renders a map view for a player and writes what they see as a 128x128 PNG.
package standin;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.bukkit.entity.Player;
import org.bukkit.map.MapCursor;
import org.bukkit.map.MapPalette;
import org.bukkit.map.MapView;

public final class MapPng {
	/** Paper colour for transparent pixels; cursor colours by cursor type value. */
	private static final int PAPER = 0xFFE0D4B0;
	private static final int[] CURSOR = {0xFFFFFFFF, 0xFF00C000, 0xFFE00000, 0xFF2040FF, 0xFFFFFFFF, 0xFFE00000, 0xFFFFFFFF, 0xFFFFFFFF};

	private MapPng() {
	}

	/** Cursors are drawn as 3x3 marks with a black centre at ((x+128)/2, (y+128)/2). */
	public static void write(MapView view, Player player, File png) throws IOException {
		StandInMapCanvas canvas = ((StandInMapView) view).render(player);
		BufferedImage img = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 128; x++)
			for (int y = 0; y < 128; y++) {
				int argb = MapPalette.getColor(canvas.getPixel(x, y)).getRGB();
				img.setRGB(x, y, argb >>> 24 == 0 ? PAPER : argb);
			}
		for (int i = 0; i < canvas.getCursors().size(); i++) {
			MapCursor c = canvas.getCursors().getCursor(i);
			int cx = (c.getX() + 128) / 2, cy = (c.getY() + 128) / 2, t = c.getRawType();
			for (int dx = -1; dx <= 1; dx++)
				for (int dy = -1; dy <= 1; dy++)
					if (cx + dx >= 0 && cy + dy >= 0 && cx + dx < 128 && cy + dy < 128)
						img.setRGB(cx + dx, cy + dy, dx == 0 && dy == 0 ? 0xFF000000 : t >= 0 && t < CURSOR.length ? CURSOR[t] : 0xFF000000);
		}
		if (png.getAbsoluteFile().getParentFile() != null)
			png.getAbsoluteFile().getParentFile().mkdirs();
		ImageIO.write(img, "png", png);
	}
}
