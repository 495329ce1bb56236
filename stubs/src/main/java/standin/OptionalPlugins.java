// Stand-in server (not Bukkit): creates and enables the optional plug-ins' stand-ins by name, plus their shared helpers.
package standin;

import java.util.List;
import java.util.Locale;

import emanondev.itemedit.ItemEdit;
import io.puharesource.mc.titlemanager.api.v2.TitleManagerAPI;
import me.zombie_striker.customitemmanager.CustomBaseObject;
import me.zombie_striker.qav.api.QualityArmoryVehicles;
import me.zombie_striker.qav.vehicles.AbstractVehicle;
import me.zombie_striker.qg.ammo.Ammo;
import me.zombie_striker.qg.api.QAWeaponDamageEntityEvent;
import me.zombie_striker.qg.api.QualityArmory;
import me.zombie_striker.qg.armor.ArmorObject;
import me.zombie_striker.qg.guns.Gun;
import net.milkbowl.vault.economy.Economy;
import org.golde.bukkit.corpsereborn.CorpseAPI.CorpseAPI;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.ServicePriority;

public final class OptionalPlugins {
	/** The names enable() knows. */
	public static final List<String> NAMES = List.of("QualityArmory", "QualityArmoryVehicles2", "CorpseReborn", "HolographicDisplays",
			"Vault", "PlaceholderAPI", "MVdWPlaceholderAPI", "TitleManager", "ItemEdit", "CrackShot");

	private OptionalPlugins() {
	}

	/** Creates, registers and enables the stand-in of the named optional plug-in; null for an unknown name. */
	public static Plugin enable(String name) {
		StandInPlugin p = name.equals("TitleManager") ? new TitleManager() : name.equals("ItemEdit") ? new ItemEdit()
				: NAMES.contains(name) ? new OptionalPlugin(name) : null;
		if (p != null) {
			StandInServer.get().registerPlugin(p);
			StandInServer.get().enable(p);
		}
		return p;
	}

	/** A stack of the material with that display name (how the stand-ins tell their custom items apart). */
	public static ItemStack named(Material material, String name) {
		ItemStack item = new ItemStack(material);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		item.setItemMeta(meta);
		return item;
	}

	/** "x,y,z" with one decimal, for printing. */
	public static String xyz(Location l) {
		return String.format(Locale.ROOT, "%.1f,%.1f,%.1f", l.getX(), l.getY(), l.getZ());
	}

	/**
	 * A QualityArmory gun hit: fires QAWeaponDamageEntityEvent with the gun's damage (doubled for a headshot) and, unless it is
	 * cancelled, damages the target by the event's damage. Returns false for an unknown gun or a cancelled hit.
	 */
	public static boolean qaHit(Player shooter, Entity target, String gunName, boolean headshot) {
		Gun gun = QualityArmory.getGunByName(gunName);
		if (gun == null) return false;
		QAWeaponDamageEntityEvent e = new QAWeaponDamageEntityEvent(shooter, target, headshot, gun.getDamage() * (headshot ? 2 : 1));
		Bukkit.getPluginManager().callEvent(e);
		if (e.isCancelled()) return false;
		if (target instanceof Damageable) ((Damageable) target).damage(e.getDamage(), shooter);
		return true;
	}

	/** An optional plug-in whose enabling (re)fills its API's registry with samples. */
	private static class OptionalPlugin extends StandInPlugin {
		OptionalPlugin(String name) {
			super(name);
		}

		@Override
		public void onEnable() {
			switch (getName()) {
			case "QualityArmory" -> {
				QualityArmory.GUNS.clear();
				QualityArmory.AMMO.clear();
				QualityArmory.ARMOR.clear();
				QualityArmory.MISC.clear();
				Ammo a556 = new Ammo("556", Material.ARROW, 32), a9mm = new Ammo("9mm", Material.ARROW, 64);
				QualityArmory.AMMO.addAll(List.of(a556, a9mm));
				QualityArmory.GUNS.addAll(List.of(new Gun("AK47", Material.DIAMOND_SWORD, a556, 9), new Gun("M16", Material.DIAMOND_SWORD, a556, 8),
						new Gun("Glock", Material.IRON_SWORD, a9mm, 4)));
				QualityArmory.ARMOR.add(new ArmorObject("Kevlar", Material.LEATHER_CHESTPLATE));
				QualityArmory.MISC.add(new CustomBaseObject("Grenade", Material.TNT));
			}
			case "QualityArmoryVehicles2" -> {
				QualityArmoryVehicles.VEHICLES.clear();
				QualityArmoryVehicles.VEHICLES.addAll(List.of(new AbstractVehicle("Jeep", 100), new AbstractVehicle("Motorcycle", 40)));
			}
			case "CorpseReborn" -> CorpseAPI.CORPSES.clear();
			case "HolographicDisplays" -> StandInHologram.ALL.clear();
			case "Vault" -> Bukkit.getServicesManager().register(Economy.class, new StandInEconomy(), this, ServicePriority.Normal);
			case "PlaceholderAPI" -> me.clip.placeholderapi.PlaceholderAPI.EXPANSIONS.clear();
			case "MVdWPlaceholderAPI" -> be.maximvdw.placeholderapi.PlaceholderAPI.REPLACERS.clear();
			default -> { } // CrackShot: its weapons are fixed (CSUtility.WEAPONS)
			}
		}
	}

	/** TitleManager: the plug-in object is the API; titles and action bars are printed to the player. */
	private static class TitleManager extends StandInPlugin implements TitleManagerAPI {
		TitleManager() {
			super("TitleManager");
		}

		@Override
		public void sendTitle(Player player, String title) {
			Out.to(player.getName(), "title: " + title);
		}

		@Override
		public void sendActionbar(Player player, String text) {
			Out.to(player.getName(), "action bar: " + text);
		}
	}
}
