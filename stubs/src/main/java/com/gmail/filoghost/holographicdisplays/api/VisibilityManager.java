// Stand-in for HolographicDisplays' VisibilityManager (only what BattleRoyaleX calls).
package com.gmail.filoghost.holographicdisplays.api;

import org.bukkit.entity.Player;

public interface VisibilityManager {
	void setVisibleByDefault(boolean visibleByDefault);

	void showTo(Player player);
}
