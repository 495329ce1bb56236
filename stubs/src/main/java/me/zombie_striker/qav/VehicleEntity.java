// Stand-in for QualityArmoryVehicles' VehicleEntity (only what BattleRoyaleX calls): a vehicle whose body is an armour stand.
package me.zombie_striker.qav;

import java.util.UUID;

import me.zombie_striker.qav.vehicles.AbstractVehicle;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

import standin.OptionalPlugins;
import standin.Out;

public class VehicleEntity {
	public final AbstractVehicle type;
	public final Location location;
	public int fuel;
	public double health;
	/** The armour stand, while spawned. */
	public Entity entity;

	public VehicleEntity(AbstractVehicle type, Location location, UUID uuid) {
		this.type = type;
		this.location = location.clone();
		health = type.getMaxHealth();
	}

	public void setAllowsPassagers(boolean allows) {
	}

	public void setFuel(int fuel) {
		this.fuel = fuel;
	}

	public void setHealth(double health) {
		this.health = health;
	}

	/** Spawns the body: an armour stand named after the vehicle type. */
	public void spawn() {
		entity = location.getWorld().spawnEntity(location, EntityType.ARMOR_STAND);
		entity.setCustomName(type.getName());
		Out.to("vehicle", type.getName() + " spawned at " + OptionalPlugins.xyz(location) + " (health " + health + ", fuel " + fuel + ")");
	}

	/** Removes the body (the player and message are not used here). */
	public void deconstruct(Player player, String message) {
		if (entity == null) return;
		entity.remove();
		entity = null;
		Out.to("vehicle", type.getName() + " removed");
	}
}
