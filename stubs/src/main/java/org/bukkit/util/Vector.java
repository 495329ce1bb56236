// Stand-in for Bukkit's org.bukkit.util.Vector (only the members BattleRoyaleX calls).
package org.bukkit.util;

public class Vector implements Cloneable {
	private double x, y, z;

	public Vector() {
	}

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public Vector setX(double x) {
		this.x = x;
		return this;
	}

	public Vector setY(double y) {
		this.y = y;
		return this;
	}

	public Vector setZ(double z) {
		this.z = z;
		return this;
	}

	public Vector add(Vector v) {
		x += v.x;
		y += v.y;
		z += v.z;
		return this;
	}

	public Vector subtract(Vector v) {
		x -= v.x;
		y -= v.y;
		z -= v.z;
		return this;
	}

	public Vector multiply(double m) {
		x *= m;
		y *= m;
		z *= m;
		return this;
	}

	public double length() {
		return Math.sqrt(lengthSquared());
	}

	public double lengthSquared() {
		return x * x + y * y + z * z;
	}

	public Vector normalize() {
		return multiply(1 / length());
	}

	public Vector zero() {
		x = y = z = 0;
		return this;
	}

	@Override
	public Vector clone() {
		// This builds a plain Vector, so a subclass is lost, while Bukkit's clone goes through
		// Object.clone and keeps it.
		return new Vector(x, y, z);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Vector)) return false;
		Vector v = (Vector) o;
		// Bukkit also requires both objects to be of the same class, while here any two Vectors
		// within 1e-6 on each axis are equal.
		return Math.abs(x - v.x) < 1e-6 && Math.abs(y - v.y) < 1e-6 && Math.abs(z - v.z) < 1e-6;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(Math.round(x * 1e6)) * 31 * 31 + Double.hashCode(Math.round(y * 1e6)) * 31 + Double.hashCode(Math.round(z * 1e6));
	}

	@Override
	public String toString() {
		return x + "," + y + "," + z;
	}
}
