// Stand-in for Bukkit's org.bukkit.block.data.BlockData.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData extends Cloneable {
	Material getMaterial();

	BlockData clone();
}
