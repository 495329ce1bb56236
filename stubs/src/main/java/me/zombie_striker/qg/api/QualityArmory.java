// Stand-in for QualityArmory's QualityArmory API (only what BattleRoyaleX calls): the registry of custom items.
package me.zombie_striker.qg.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.zombie_striker.customitemmanager.CustomBaseObject;
import me.zombie_striker.qg.ammo.Ammo;
import me.zombie_striker.qg.armor.ArmorObject;
import me.zombie_striker.qg.guns.Gun;

import org.bukkit.inventory.ItemStack;

/** The lists are filled with samples when the stand-in QualityArmory plug-in is enabled. Names match ignoring case. */
public class QualityArmory {
	public static final List<Gun> GUNS = new ArrayList<>();
	public static final List<Ammo> AMMO = new ArrayList<>();
	public static final List<ArmorObject> ARMOR = new ArrayList<>();
	public static final List<CustomBaseObject> MISC = new ArrayList<>();

	public static Iterator<Gun> getGuns() {
		return GUNS.iterator();
	}

	public static Iterator<Ammo> getAmmo() {
		return AMMO.iterator();
	}

	public static Iterator<ArmorObject> getArmor() {
		return ARMOR.iterator();
	}

	public static Iterator<CustomBaseObject> getMisc() {
		return MISC.iterator();
	}

	public static Gun getGunByName(String name) {
		return find(GUNS, name);
	}

	public static Ammo getAmmoByName(String name) {
		return find(AMMO, name);
	}

	public static ArmorObject getArmorByName(String name) {
		return find(ARMOR, name);
	}

	/** Any custom item (gun, ammo, armour or misc) by name, as a stack; null when unknown. */
	public static ItemStack getCustomItemAsItemStack(String name) {
		for (List<? extends CustomBaseObject> list : List.of(GUNS, AMMO, ARMOR, MISC)) {
			CustomBaseObject o = find(list, name);
			if (o != null) return o.getItemStack();
		}
		return null;
	}

	public static boolean isGun(ItemStack item) {
		return getGun(item) != null;
	}

	/** The gun whose material and display name the stack has; null otherwise. */
	public static Gun getGun(ItemStack item) {
		if (item == null || !item.hasItemMeta()) return null;
		for (Gun gun : GUNS)
			if (gun.getItemStack().getType() == item.getType() && gun.getName().equals(item.getItemMeta().getDisplayName())) return gun;
		return null;
	}

	private static <T extends CustomBaseObject> T find(List<T> list, String name) {
		for (T o : list)
			if (o.getName().equalsIgnoreCase(name)) return o;
		return null;
	}
}
