// Stand-in for Bukkit's org.bukkit.event.block.BlockExpEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.HandlerList;

public class BlockExpEvent extends BlockEvent {
	public BlockExpEvent(Block block, int exp) {
		super(block);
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
