// Stand-in for QualityArmoryVehicles' API class (only what BattleRoyaleX calls).
package me.zombie_striker.qav.api;

import java.util.ArrayList;
import java.util.List;

import me.zombie_striker.qav.vehicles.AbstractVehicle;

public class QualityArmoryVehicles {
	/** The vehicle types; filled with samples when the stand-in QualityArmoryVehicles2 plug-in is enabled. */
	public static final List<AbstractVehicle> VEHICLES = new ArrayList<>();

	/** The vehicle type with that name, ignoring case; null when unknown. */
	public static AbstractVehicle getVehicle(String name) {
		for (AbstractVehicle v : VEHICLES)
			if (v.getName().equalsIgnoreCase(name)) return v;
		return null;
	}
}
