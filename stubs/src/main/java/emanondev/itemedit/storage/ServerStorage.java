// Stand-in for ItemEdit's ServerStorage (only what BattleRoyaleX calls).
package emanondev.itemedit.storage;

import org.bukkit.inventory.ItemStack;

public interface ServerStorage {
	/** A copy of the item stored under the id; null when none. */
	ItemStack getItem(String id);
}
