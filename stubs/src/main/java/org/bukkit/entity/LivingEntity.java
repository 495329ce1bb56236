// Stand-in for Bukkit's org.bukkit.entity.LivingEntity (only the members BattleRoyaleX calls, plus a few close ones).
package org.bukkit.entity;

import java.util.Collection;
import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public interface LivingEntity extends Damageable, ProjectileSource {
	double getEyeHeight();

	Location getEyeLocation();

	boolean addPotionEffect(PotionEffect effect);

	boolean addPotionEffects(Collection<PotionEffect> effects);

	boolean hasPotionEffect(PotionEffectType type);

	void removePotionEffect(PotionEffectType type);

	Collection<PotionEffect> getActivePotionEffects();

	/** The player who last hurt this entity (within 5 seconds), or null. */
	Player getKiller();

	int getNoDamageTicks();

	void setNoDamageTicks(int ticks);

	boolean hasAI();

	void setAI(boolean ai);

	void setRemoveWhenFarAway(boolean remove);

	EntityEquipment getEquipment();
}
