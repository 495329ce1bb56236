// Stand-in server (not Bukkit): a falling block; on landing it fires EntityChangeBlockEvent, becomes the block unless cancelled, and goes.
package standin;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.event.entity.EntityChangeBlockEvent;

public class StandInFallingBlock extends StandInEntity implements FallingBlock {
	private final BlockData data;

	public StandInFallingBlock(Location location, BlockData data) {
		super(EntityType.FALLING_BLOCK, location);
		this.data = data;
	}

	@Override
	void landed() {
		Block block = getLocation().getBlock();
		EntityChangeBlockEvent event = new EntityChangeBlockEvent(this, block, data.clone());
		Bukkit.getPluginManager().callEvent(event);
		if (!event.isCancelled() && isValid()) block.setBlockData(data.clone());
		remove();
	}

	@Override
	public void setDropItem(boolean drop) {
	}
}
