// Stand-in for Bukkit's org.bukkit.OfflinePlayer (only the members BattleRoyaleX calls).
package org.bukkit;

import java.util.UUID;
import org.bukkit.permissions.ServerOperator;

public interface OfflinePlayer extends ServerOperator {
	String getName();

	UUID getUniqueId();

	boolean isOnline();
}
