// Stand-in for Bukkit's org.bukkit.entity.Player (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.plugin.messaging.PluginMessageRecipient;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends HumanEntity, OfflinePlayer, PluginMessageRecipient {
	String getDisplayName();

	boolean isSneaking();

	boolean isFlying();

	void setFlying(boolean value);

	void setAllowFlight(boolean flight);

	void hidePlayer(Player player);

	void showPlayer(Player player);

	void playSound(Location location, Sound sound, float volume, float pitch);

	void sendTitle(String title, String subtitle);

	float getExp();

	void setExp(float exp);

	int getLevel();

	void setLevel(int level);

	int getFoodLevel();

	void setFoodLevel(int value);

	void updateInventory();

	Scoreboard getScoreboard();

	void setScoreboard(Scoreboard scoreboard);

	void setCompassTarget(Location location);

	Spigot spigot();

	/** Spigot's extra chat methods. */
	class Spigot {
		/** Sends to the chat or, for ACTION_BAR, the action bar. */
		public void sendMessage(ChatMessageType position, BaseComponent component) {
			throw new UnsupportedOperationException();
		}

		public void sendMessage(BaseComponent component) {
			sendMessage(new BaseComponent[] { component });
		}

		public void sendMessage(BaseComponent... components) {
			throw new UnsupportedOperationException();
		}
	}
}
