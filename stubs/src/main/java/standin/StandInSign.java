// Stand-in server (not Bukkit): a sign's snapshot with its four lines.
package standin;

import org.bukkit.block.Sign;

public class StandInSign extends StandInBlockState implements Sign {
	private final String[] lines = {"", "", "", ""};

	public StandInSign(StandInBlock block) {
		super(block);
		StandInWorld.Cell c = block.world.cell(getX(), getY(), getZ());
		if (c != null && c.lines != null) System.arraycopy(c.lines, 0, lines, 0, 4);
	}

	@Override
	public String[] getLines() {
		return lines.clone();
	}

	@Override
	public String getLine(int index) {
		return lines[index];
	}

	@Override
	public void setLine(int index, String line) {
		lines[index] = line == null ? "" : line;
	}

	@Override
	void written(boolean retyped) {
		cell().lines = lines.clone();
	}
}
