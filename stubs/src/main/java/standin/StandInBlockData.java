// Stand-in server (not Bukkit): block data as a material and a facing (every block has a facing here).
package standin;

import java.util.Locale;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;

public class StandInBlockData implements Directional {
	private final Material material;
	private BlockFace facing;

	public StandInBlockData(Material material, BlockFace facing) {
		this.material = material;
		this.facing = facing;
	}

	@Override
	public Material getMaterial() {
		return material;
	}

	@Override
	public BlockFace getFacing() {
		return facing;
	}

	public String getAsString() {
		return "minecraft:" + material.name().toLowerCase(Locale.ROOT) + "[facing=" + facing.name().toLowerCase(Locale.ROOT) + "]";
	}

	@Override
	public StandInBlockData clone() {
		return new StandInBlockData(material, facing);
	}

	@Override
	public String toString() {
		return getAsString();
	}
}
