// Stand-in for Bukkit's org.bukkit.inventory.meta.SkullMeta (only the members BattleRoyaleX calls).
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {
	boolean setOwner(String owner);
}
