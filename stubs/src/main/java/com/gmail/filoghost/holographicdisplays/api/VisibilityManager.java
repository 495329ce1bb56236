// Stand-in for HolographicDisplays' VisibilityManager (what BattleRoyaleX calls, plus isVisibleTo).
package com.gmail.filoghost.holographicdisplays.api;

import org.bukkit.entity.Player;

public interface VisibilityManager {
	void setVisibleByDefault(boolean visibleByDefault);

	void showTo(Player player);

	boolean isVisibleTo(Player player);
}
