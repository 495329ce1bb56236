/*
 * Draws lines of text and an optional image loaded from a URL onto a map canvas. The constructor
 * stores the texts and, when a URL is given, loads the image either on the calling thread or in an
 * asynchronous Bukkit task. render reads the image field on every call, so the image appears once
 * loading finishes.
 */
package me.midelix.battleroyalex.custommaps;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;
import org.bukkit.map.MinecraftFont;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class WinnersMapRenderer extends MapRenderer {
	List<String> texts;
	Image image;

	public WinnersMapRenderer(JavaPlugin plugin, List<String> texts, final String imageUrl, boolean async) {
		this.texts = texts;
		if (imageUrl == null || imageUrl.isEmpty())
			return;
		if (async) {
			new BukkitRunnable() {
				@Override
				public void run() {
					loadImage(imageUrl);
				}
			}.runTaskAsynchronously(plugin);
		} else {
			loadImage(imageUrl);
		}
	}

	private void loadImage(String url) {
		try {
			// Full map size when there is no text, otherwise half size below the text
			int size = texts.isEmpty() ? 128 : 64;
			// read returns null for content no image reader understands; the image then stays null.
			Image read = ImageIO.read(new URL(url));
			if (read != null)
				image = read.getScaledInstance(size, size, Image.SCALE_SMOOTH);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void render(MapView view, MapCanvas canvas, Player player) {
		// Text rows go at y = 10, 20 and so on, starting at x 25. With two lines, row ends at 3,
		// so the 64-pixel image is drawn at x 32, y 40, centred in the 128-pixel width.
		int row = 1;
		for (String text : texts) {
			canvas.drawText(25, row++ * 10, MinecraftFont.Font, text);
		}
		if (image != null) {
			if (!texts.isEmpty()) {
				canvas.drawImage(32, row * 10 + 10, image);
			} else {
				canvas.drawImage(0, 0, image);
			}
		}
	}
}
