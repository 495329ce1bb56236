// Stand-in for Bukkit's org.bukkit.entity.LivingEntity (only the members BattleRoyaleX, the stand-in and the tests call).
package org.bukkit.entity;

import java.util.Collection;
import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public interface LivingEntity extends Damageable, ProjectileSource {
	Location getEyeLocation();

	boolean addPotionEffect(PotionEffect effect);

	boolean addPotionEffects(Collection<PotionEffect> effects);

	boolean hasPotionEffect(PotionEffectType type);

	void removePotionEffect(PotionEffectType type);

	Collection<PotionEffect> getActivePotionEffects();

	/** The player who last hurt this entity (within 5 seconds), or null. */
	Player getKiller();

	void setNoDamageTicks(int ticks);

	void setAI(boolean ai);

	EntityEquipment getEquipment();
}
