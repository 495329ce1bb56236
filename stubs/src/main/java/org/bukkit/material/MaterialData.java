// Stand-in for Bukkit's legacy org.bukkit.material.MaterialData.
package org.bukkit.material;

import org.bukkit.Material;

/**
 * Unlike Bukkit's MaterialData, this stub has no getItemType or getData.
 */
public class MaterialData implements Cloneable {
	private final Material type;
	private byte data;

	public MaterialData(Material type) {
		this(type, (byte) 0);
	}

	public MaterialData(Material type, byte data) {
		this.type = type;
		this.data = data;
	}

	@Override
	public MaterialData clone() {
		try {
			return (MaterialData) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public String toString() {
		return type + "(" + data + ")";
	}
}
