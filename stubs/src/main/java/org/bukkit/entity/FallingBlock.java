// Stand-in for Bukkit's org.bukkit.entity.FallingBlock.
package org.bukkit.entity;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public interface FallingBlock extends Entity {
	Material getMaterial();

	BlockData getBlockData();

	boolean getDropItem();

	void setDropItem(boolean drop);

	boolean canHurtEntities();

	void setHurtEntities(boolean hurtEntities);
}
