// Stand-in for Bukkit's org.bukkit.block.Block (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block {
	Material getType();

	void setType(Material type);

	void setType(Material type, boolean applyPhysics);

	BlockData getBlockData();

	void setBlockData(BlockData data);

	World getWorld();

	Location getLocation();

	int getX();

	int getY();

	int getZ();

	Block getRelative(BlockFace face);

	/** A snapshot of the block; a sign, chest or skull gives its own kind of state. */
	BlockState getState();
}
