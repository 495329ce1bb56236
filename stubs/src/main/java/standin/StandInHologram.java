// Stand-in server (not HolographicDisplays): a hologram kept in memory whose changes are printed.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.VisibilityManager;
import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Each change prints "[hologram <id> at x,y,z] <appended line | (moved) lines | (deleted)>". */
public class StandInHologram implements Hologram, VisibilityManager {
	/** The holograms not deleted yet. */
	public static final List<StandInHologram> ALL = new ArrayList<>();
	private static int lastId;
	public final int id = ++lastId;
	public final List<String> lines = new ArrayList<>();
	private final Set<UUID> shownTo = new HashSet<>();
	private Location location;
	private boolean visibleByDefault = true;

	public StandInHologram(Location location) {
		this.location = location.clone();
		ALL.add(this);
	}

	private void print(String text) {
		Out.to("hologram " + id + " at " + OptionalPlugins.xyz(location), text);
	}

	@Override
	public TextLine appendTextLine(String text) {
		lines.add(text);
		print(text);
		// The returned line is an empty placeholder with no link to lines, so changing it later
		// leaves the hologram as it was, unlike a HolographicDisplays text line, which changes the
		// shown text.
		return new TextLine() {
		};
	}

	@Override
	public void teleport(Location location) {
		this.location = location.clone();
		print("(moved) " + String.join(" | ", lines));
	}

	@Override
	public VisibilityManager getVisibilityManager() {
		return this;
	}

	@Override
	public void delete() {
		ALL.remove(this);
		print("(deleted)");
	}

	@Override
	public void setVisibleByDefault(boolean visibleByDefault) {
		this.visibleByDefault = visibleByDefault;
	}

	@Override
	public void showTo(Player player) {
		shownTo.add(player.getUniqueId());
	}

	public boolean isVisibleTo(Player player) {
		return visibleByDefault || shownTo.contains(player.getUniqueId());
	}
}
