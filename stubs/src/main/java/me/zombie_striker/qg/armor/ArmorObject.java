// Stand-in for QualityArmory's ArmorObject (only what BattleRoyaleX calls).
package me.zombie_striker.qg.armor;

import me.zombie_striker.customitemmanager.CustomBaseObject;

import org.bukkit.Material;

public class ArmorObject extends CustomBaseObject {
	public ArmorObject(String name, Material material) {
		super(name, material);
	}
}
