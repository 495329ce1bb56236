// Stand-in for Bukkit's org.bukkit.event.block.BlockPlaceEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
	private final BlockState replaced;
	private final Player player;

	public BlockPlaceEvent(Block placedBlock, BlockState replacedBlockState, Block placedAgainst, ItemStack itemInHand, Player thePlayer, boolean canBuild) {
		super(placedBlock);
		replaced = replacedBlockState;
		player = thePlayer;
		// Bukkit keeps canBuild apart from cancelling, and its event starts uncancelled. Here a
		// false canBuild starts the event cancelled, and placedAgainst and itemInHand are dropped.
		cancelled = !canBuild;
	}

	public Player getPlayer() {
		return player;
	}

	public BlockState getBlockReplacedState() {
		return replaced;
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
