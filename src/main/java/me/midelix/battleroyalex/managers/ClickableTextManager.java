package me.midelix.battleroyalex.managers;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

/**
 * Sends chat lines that run a command when clicked.
 */
public class ClickableTextManager {

	/**
	 * Throws when the server cannot send chat components (no Player.Spigot#sendMessage(BaseComponent)),
	 * so the caller can leave clickable text off.
	 */
	public ClickableTextManager() throws ClassNotFoundException, NoSuchMethodException {
		Class.forName("org.bukkit.entity.Player$Spigot").getMethod("sendMessage", BaseComponent.class);
	}

	/**
	 * @param command the command without its leading "/", e.g. "battleroyale join Desert"
	 */
	public void sendMessage(Player player, String text, String command) {
		TextComponent message = new TextComponent(text);
		message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/" + command));
		player.spigot().sendMessage(message);
	}
}
