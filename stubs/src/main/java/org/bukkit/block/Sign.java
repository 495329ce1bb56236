// Stand-in for Bukkit's org.bukkit.block.Sign (lines 0..3).
package org.bukkit.block;

public interface Sign extends BlockState {
	String[] getLines();

	String getLine(int index);

	void setLine(int index, String line);
}
