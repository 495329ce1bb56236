// Stand-in for Bukkit's org.bukkit.block.BlockState (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.material.MaterialData;

public interface BlockState {
	Block getBlock();

	/** Legacy data: an org.bukkit.material.Sign for signs. */
	MaterialData getData();

	Location getLocation();

	/** Writes the snapshot back if the block still has the snapshot's type. */
	boolean update();

	/** With force, writes the snapshot back whatever the block's type is now. */
	boolean update(boolean force);
}
