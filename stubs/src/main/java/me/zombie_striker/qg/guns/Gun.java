// Stand-in for QualityArmory's Gun (only what BattleRoyaleX calls).
package me.zombie_striker.qg.guns;

import me.zombie_striker.customitemmanager.CustomBaseObject;
import me.zombie_striker.qg.ammo.Ammo;

import org.bukkit.Material;

public class Gun extends CustomBaseObject {
	private final Ammo ammo;
	private final double damage;
	private double recoil = 1;

	public Gun(String name, Material material, Ammo ammo, double damage) {
		super(name, material);
		this.ammo = ammo;
		this.damage = damage;
	}

	public Ammo getAmmoType() {
		return ammo;
	}

	public double getDamage() {
		return damage;
	}

	public double getRecoil() {
		return recoil;
	}

	public void setRecoil(double recoil) {
		this.recoil = recoil;
	}
}
