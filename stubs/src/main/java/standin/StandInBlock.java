// Stand-in server (not Bukkit): a block is a view on one position of a StandInWorld.
package standin;

import java.util.Objects;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;

public class StandInBlock implements Block {
	final StandInWorld world;
	private final int x, y, z;

	public StandInBlock(StandInWorld world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public Material getType() {
		return world.typeAt(x, y, z);
	}

	@Override
	public void setType(Material type) {
		world.setTypeAt(x, y, z, type);
	}

	/**
	 * The applyPhysics flag is ignored here, so the block is set the same way either way, unlike
	 * Bukkit, where true also updates the neighbouring blocks.
	 */
	@Override
	public void setType(Material type, boolean applyPhysics) {
		setType(type);
	}

	BlockFace facing() {
		StandInWorld.Cell c = world.cell(x, y, z);
		return c == null ? BlockFace.NORTH : c.facing;
	}

	@Override
	public BlockData getBlockData() {
		return new StandInBlockData(getType(), facing());
	}

	@Override
	public void setBlockData(BlockData data) {
		setType(data.getMaterial());
		if (data instanceof Directional) world.cellForWrite(x, y, z).facing = ((Directional) data).getFacing();
	}

	@Override
	public World getWorld() {
		return world;
	}

	@Override
	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public int getY() {
		return y;
	}

	@Override
	public int getZ() {
		return z;
	}

	public Block getRelative(int modX, int modY, int modZ) {
		return new StandInBlock(world, x + modX, y + modY, z + modZ);
	}

	@Override
	public Block getRelative(BlockFace face) {
		return getRelative(face, 1);
	}

	public Block getRelative(BlockFace face, int distance) {
		return getRelative(face.getModX() * distance, face.getModY() * distance, face.getModZ() * distance);
	}

	/**
	 * Only signs, chests and heads or skulls get a state type of their own here; Bukkit also gives
	 * other tile blocks, such as furnaces, their own state types.
	 */
	@Override
	public BlockState getState() {
		String n = getType().name();
		if (n.endsWith("_SIGN")) return new StandInSign(this);
		if (n.equals("CHEST") || n.equals("TRAPPED_CHEST")) return new StandInChest(this);
		if (n.endsWith("_HEAD") || n.endsWith("_SKULL")) return new StandInSkull(this);
		return new StandInBlockState(this);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof StandInBlock)) return false;
		StandInBlock b = (StandInBlock) o;
		return b.x == x && b.y == y && b.z == z && b.world.equals(world);
	}

	@Override
	public int hashCode() {
		return Objects.hash(world, x, y, z);
	}

	@Override
	public String toString() {
		return "StandInBlock{" + world.getName() + "," + x + "," + y + "," + z + "," + getType() + "}";
	}
}
