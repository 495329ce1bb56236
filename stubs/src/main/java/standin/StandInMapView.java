// Stand-in map view (not Bukkit): renderers draw on their own canvases (one per player if contextual), composed per player by render(Player).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.map.MapCursor;
import org.bukkit.map.MapCursorCollection;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

public class StandInMapView implements MapView {
	private final int id;
	private final List<MapRenderer> renderers = new ArrayList<>();
	private final Map<MapRenderer, Map<String, StandInMapCanvas>> canvases = new HashMap<>();

	public StandInMapView(int id) {
		this.id = id;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public List<MapRenderer> getRenderers() {
		return new ArrayList<>(renderers);
	}

	@Override
	public void addRenderer(MapRenderer renderer) {
		if (!renderers.contains(renderer)) {
			renderers.add(renderer);
			renderer.initialize(this);
		}
	}

	@Override
	public boolean removeRenderer(MapRenderer renderer) {
		canvases.remove(renderer);
		return renderers.remove(renderer);
	}

	/**
	 * Runs every renderer for the player, then returns what the player sees: the renderers' pixels laid over each other in order
	 * (undrawn pixels, -1, let the ones below show; 0 where nothing drew) and all their visible cursors.
	 */
	public synchronized StandInMapCanvas render(Player player) {
		StandInMapCanvas seen = new StandInMapCanvas();
		seen.fill((byte) 0);
		MapCursorCollection cursors = new MapCursorCollection();
		for (MapRenderer r : getRenderers()) {
			StandInMapCanvas c = canvases.computeIfAbsent(r, k -> new HashMap<>()).computeIfAbsent(r.isContextual() ? player.getName() : "",
					k -> new StandInMapCanvas());
			r.render(this, c, player);
			seen.overlay(c);
			for (int i = 0; i < c.getCursors().size(); i++) {
				MapCursor cursor = c.getCursors().getCursor(i);
				if (cursor.isVisible())
					cursors.addCursor(cursor);
			}
		}
		seen.setCursors(cursors);
		return seen;
	}

	@Override
	public String toString() {
		return "MapView#" + id;
	}
}
