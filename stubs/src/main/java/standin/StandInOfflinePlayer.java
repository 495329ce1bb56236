// Stand-in server (not Bukkit): a player known only by name and/or UUID (Bukkit.getOfflinePlayer for someone not online).
package standin;

import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class StandInOfflinePlayer implements OfflinePlayer {
	private final String name;
	private final UUID uuid;

	public StandInOfflinePlayer(String name, UUID uuid) {
		this.name = name;
		this.uuid = uuid;
	}

	@Override
	public String getName() {
		Player p = getPlayer();
		return p != null ? p.getName() : name;
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public boolean isOnline() {
		return getPlayer() != null;
	}

	public Player getPlayer() {
		return Bukkit.getPlayer(uuid);
	}
}
