// Stand-in for Bukkit's org.bukkit.event.block.BlockBreakEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** Shares BlockExpEvent's handler list, as in Bukkit. */
public class BlockBreakEvent extends BlockExpEvent implements Cancellable {
	private final Player player;

	public BlockBreakEvent(Block theBlock, Player player) {
		super(theBlock, 0);
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	private boolean cancelled;

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
