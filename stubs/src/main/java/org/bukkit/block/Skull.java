// Stand-in for Bukkit's org.bukkit.block.Skull (a player head block).
package org.bukkit.block;

import org.bukkit.OfflinePlayer;

public interface Skull extends BlockState {
	boolean hasOwner();

	String getOwner();

	boolean setOwner(String name);

	OfflinePlayer getOwningPlayer();

	void setOwningPlayer(OfflinePlayer player);
}
