// Stand-in for Bukkit's org.bukkit.block.Skull (a player head block).
package org.bukkit.block;

public interface Skull extends BlockState {
	String getOwner();

	boolean setOwner(String name);
}
