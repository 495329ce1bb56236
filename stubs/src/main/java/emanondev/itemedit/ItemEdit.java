// Stand-in for ItemEdit's main class (only what BattleRoyaleX calls): the plug-in object holding the stored items.
package emanondev.itemedit;

import java.util.HashMap;
import java.util.Map;

import emanondev.itemedit.storage.ServerStorage;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

import standin.OptionalPlugins;
import standin.StandInPlugin;

public class ItemEdit extends StandInPlugin {
	private static ItemEdit instance;
	/** Stored items by id; a "sample" item is put when enabled. */
	public final Map<String, ItemStack> items = new HashMap<>();

	public ItemEdit() {
		super("ItemEdit");
	}

	/** The enabled instance. */
	public static ItemEdit get() {
		return instance;
	}

	public ServerStorage getServerStorage() {
		return id -> {
			ItemStack item = items.get(id);
			return item == null ? null : item.clone();
		};
	}

	@Override
	public void onEnable() {
		instance = this;
		items.put("sample", OptionalPlugins.named(Material.DIAMOND, "Sample"));
	}
}
