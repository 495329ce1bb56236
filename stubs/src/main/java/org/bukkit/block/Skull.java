// Stand-in for Bukkit's org.bukkit.block.Skull (a player head block).
package org.bukkit.block;

import org.bukkit.OfflinePlayer;

public interface Skull extends BlockState {

	String getOwner();

	boolean setOwner(String name);

	void setOwningPlayer(OfflinePlayer player);
}
