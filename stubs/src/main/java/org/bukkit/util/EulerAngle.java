// Stand-in for Bukkit's org.bukkit.util.EulerAngle (angles in radians, immutable).
package org.bukkit.util;

public class EulerAngle {
	private final double x, y, z;

	public EulerAngle(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public String toString() {
		return "EulerAngle{" + x + "," + y + "," + z + "}";
	}
}
