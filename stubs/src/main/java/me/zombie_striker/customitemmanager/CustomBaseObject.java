// Stand-in for QualityArmory's CustomBaseObject (only what BattleRoyaleX calls): a named custom item.
package me.zombie_striker.customitemmanager;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

import standin.OptionalPlugins;

public class CustomBaseObject {
	private final String name;
	private final Material material;

	public CustomBaseObject(String name, Material material) {
		this.name = name;
		this.material = material;
	}

	public String getName() {
		return name;
	}

	/** A fresh stack of the item: its material, with the object's name as display name. */
	public ItemStack getItemStack() {
		return OptionalPlugins.named(material, name);
	}
}
