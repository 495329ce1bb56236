// Stand-in for Bukkit's org.bukkit.block.Chest.
package org.bukkit.block;

public interface Chest extends Container {
}
