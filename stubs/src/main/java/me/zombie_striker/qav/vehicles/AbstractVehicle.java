// Stand-in for QualityArmoryVehicles' AbstractVehicle (only what BattleRoyaleX calls): a vehicle type.
package me.zombie_striker.qav.vehicles;

public class AbstractVehicle {
	private final String name;
	private final double maxHealth;

	public AbstractVehicle(String name, double maxHealth) {
		this.name = name;
		this.maxHealth = maxHealth;
	}

	public String getName() {
		return name;
	}

	public double getMaxHealth() {
		return maxHealth;
	}
}
