// Stand-in for Bukkit's org.bukkit.event.block.SignChangeEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class SignChangeEvent extends BlockEvent implements Cancellable {
	private final Player player;
	private final String[] lines;

	public SignChangeEvent(Block theBlock, Player thePlayer, String[] theLines) {
		super(theBlock);
		player = thePlayer;
		lines = theLines;
	}

	public Player getPlayer() {
		return player;
	}

	public String getLine(int index) {
		return lines[index];
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}

	/**
	 * Nothing here sets this, so isCancelled stays false, while Bukkit's event has setCancelled.
	 */
	private boolean cancelled;

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
