// Stand-in for QualityArmory's Ammo (only what BattleRoyaleX calls).
package me.zombie_striker.qg.ammo;

import me.zombie_striker.customitemmanager.CustomBaseObject;

import org.bukkit.Material;

public class Ammo extends CustomBaseObject {
	private final int maxItemStack;

	public Ammo(String name, Material material, int maxItemStack) {
		super(name, material);
		this.maxItemStack = maxItemStack;
	}

	public int getMaxItemStack() {
		return maxItemStack;
	}
}
