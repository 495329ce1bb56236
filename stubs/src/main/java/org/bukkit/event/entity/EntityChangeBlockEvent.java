// Stand-in for Bukkit's org.bukkit.event.entity.EntityChangeBlockEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityChangeBlockEvent extends EntityEvent implements Cancellable {
	private final Block block;

	/**
	 * The new BlockData is ignored here, while Bukkit keeps it for getBlockData.
	 */
	public EntityChangeBlockEvent(Entity what, Block block, BlockData to) {
		super(what);
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}

	private boolean cancelled;

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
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
