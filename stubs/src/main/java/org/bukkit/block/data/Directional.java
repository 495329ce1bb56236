// Stand-in for Bukkit's org.bukkit.block.data.Directional (block data with a facing, e.g. a wall sign).
package org.bukkit.block.data;

import org.bukkit.block.BlockFace;

public interface Directional extends BlockData {
	BlockFace getFacing();
}
