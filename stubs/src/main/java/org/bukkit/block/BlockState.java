// Stand-in for Bukkit's org.bukkit.block.BlockState (only the members BattleRoyaleX calls, plus a few close ones).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.material.MaterialData;

public interface BlockState {
	Block getBlock();

	Material getType();

	void setType(Material type);

	BlockData getBlockData();

	void setBlockData(BlockData data);

	/** Legacy data: an org.bukkit.material.Sign for signs. */
	MaterialData getData();

	World getWorld();

	Location getLocation();

	int getX();

	int getY();

	int getZ();

	/** Writes the snapshot back if the block still has the snapshot's type. */
	boolean update();

	/** With force, writes the snapshot back whatever the block's type is now. */
	boolean update(boolean force);
}
