// Stand-in for Bukkit's org.bukkit.event.player.PlayerInteractEvent (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
	private final Action action;
	private final Block clicked;
	private final BlockFace face;

	/**
	 * The item argument is ignored; Bukkit keeps it for getItem.
	 */
	public PlayerInteractEvent(Player who, Action action, ItemStack item, Block clickedBlock, BlockFace clickedFace) {
		super(who);
		this.action = action;
		clicked = clickedBlock;
		face = clickedFace;
	}

	public Action getAction() {
		return action;
	}

	public Block getClickedBlock() {
		return clicked;
	}

	public BlockFace getBlockFace() {
		return face;
	}

	/**
	 * A plain flag here; in Bukkit it follows block use, which is denied when no block was
	 * clicked.
	 */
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
