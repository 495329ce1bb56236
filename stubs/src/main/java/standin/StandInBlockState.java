// Stand-in server (not Bukkit): a snapshot of a block's type and facing; update() writes it back.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.material.MaterialData;

public class StandInBlockState implements BlockState {
	final StandInBlock block;
	private Material type;
	private BlockFace facing;

	public StandInBlockState(StandInBlock block) {
		this.block = block;
		type = block.getType();
		facing = block.facing();
	}

	/** The block's own data, made for the block when needed. */
	StandInWorld.Cell cell() {
		return block.world.cellForWrite(getX(), getY(), getZ());
	}

	@Override
	public Block getBlock() {
		return block;
	}

	@Override
	public MaterialData getData() {
		return type.name().endsWith("_SIGN") ? new org.bukkit.material.Sign(type, facing) : new MaterialData(type);
	}

	@Override
	public Location getLocation() {
		return block.getLocation();
	}

	public int getX() {
		return block.getX();
	}

	public int getY() {
		return block.getY();
	}

	public int getZ() {
		return block.getZ();
	}

	@Override
	public boolean update() {
		return update(false);
	}

	@Override
	public boolean update(boolean force) {
		Material now = block.getType();
		if (now != type && !force) return false;
		block.setType(type);
		cell().facing = facing;
		written(now != type);
		return true;
	}

	/** Writes what the subclass keeps; retyped means the block had another type (its old data is gone). */
	void written(boolean retyped) {
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + getLocation() + "," + type + "}";
	}
}
