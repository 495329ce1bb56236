// Stand-in for Bukkit's org.bukkit.entity.Entity (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.entity;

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

	void setVelocity(Vector velocity);

	boolean isOnGround();

	void remove();

	boolean isDead();

	boolean isValid();

	/** The first passenger, or null. */
	Entity getPassenger();

	/** Replaces all passengers with this one. */
	boolean setPassenger(Entity passenger);

	/** Dismounts every passenger; true if there was one. */
	boolean eject();

	Entity getVehicle();

	void setFallDistance(float distance);

	void setFireTicks(int ticks);

	EntityDamageEvent getLastDamageCause();

	void setCustomNameVisible(boolean flag);

	void setGravity(boolean gravity);
}
