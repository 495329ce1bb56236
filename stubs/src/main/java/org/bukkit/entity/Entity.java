// Stand-in for Bukkit's org.bukkit.entity.Entity (only the members BattleRoyaleX calls, plus a few close ones).
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Nameable;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.Vector;

public interface Entity extends Metadatable, CommandSender, Nameable {
	int getEntityId();

	UUID getUniqueId();

	EntityType getType();

	Location getLocation();

	World getWorld();

	boolean teleport(Location location);

	Vector getVelocity();

	void setVelocity(Vector velocity);

	boolean isOnGround();

	List<Entity> getNearbyEntities(double x, double y, double z);

	void remove();

	boolean isDead();

	boolean isValid();

	/** The first passenger, or null. */
	Entity getPassenger();

	/** Replaces all passengers with this one. */
	boolean setPassenger(Entity passenger);

	List<Entity> getPassengers();

	boolean addPassenger(Entity passenger);

	boolean isEmpty();

	/** Dismounts every passenger; true if there was one. */
	boolean eject();

	Entity getVehicle();

	boolean leaveVehicle();

	float getFallDistance();

	void setFallDistance(float distance);

	int getFireTicks();

	void setFireTicks(int ticks);

	EntityDamageEvent getLastDamageCause();

	void setLastDamageCause(EntityDamageEvent event);

	boolean isCustomNameVisible();

	void setCustomNameVisible(boolean flag);

	boolean hasGravity();

	void setGravity(boolean gravity);

	boolean isInvulnerable();

	void setInvulnerable(boolean flag);
}
