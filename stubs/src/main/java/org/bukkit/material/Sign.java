// Stand-in for Bukkit's legacy org.bukkit.material.Sign (the facing of a sign).
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Sign extends MaterialData {
	private BlockFace facing;

	public Sign(Material type, BlockFace facing) {
		super(type);
		this.facing = facing;
	}

	public BlockFace getFacing() {
		return facing;
	}
}
