// Stand-in server (not Bukkit): a head block's state with its owner's name.
package standin;

import org.bukkit.block.Skull;

public class StandInSkull extends StandInBlockState implements Skull {
	private String owner;

	public StandInSkull(StandInBlock block) {
		super(block);
		StandInWorld.Cell c = block.world.cell(getX(), getY(), getZ());
		owner = c == null ? null : c.owner;
	}

	@Override
	public String getOwner() {
		return owner;
	}

	@Override
	public boolean setOwner(String name) {
		owner = name;
		return true;
	}

	@Override
	void written(boolean retyped) {
		cell().owner = owner;
	}
}
