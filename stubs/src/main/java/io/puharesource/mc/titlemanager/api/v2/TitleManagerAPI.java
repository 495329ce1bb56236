// Stand-in for TitleManager's TitleManagerAPI (only what BattleRoyaleX calls).
package io.puharesource.mc.titlemanager.api.v2;

import org.bukkit.entity.Player;

public interface TitleManagerAPI {
	void sendTitle(Player player, String title);

	void sendActionbar(Player player, String text);
}
