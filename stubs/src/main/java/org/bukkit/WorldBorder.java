// Stand-in for Bukkit's org.bukkit.WorldBorder (only the members BattleRoyaleX calls).
package org.bukkit;

public interface WorldBorder {
	double getSize();

	void setSize(double newSize);

	/** Moves the size to newSize over the given seconds. */
	void setSize(double newSize, long seconds);

	Location getCenter();

	void setCenter(double x, double z);

	void setDamageAmount(double damage);

	void setDamageBuffer(double blocks);

	void setWarningTime(int seconds);
}
