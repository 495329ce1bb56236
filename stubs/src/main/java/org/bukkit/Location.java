// Stand-in for Bukkit's org.bukkit.Location (only the members BattleRoyaleX calls).
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location implements Cloneable {
	private World world;
	private double x, y, z;
	private float yaw, pitch;

	public Location(World world, double x, double y, double z) {
		this(world, x, y, z, 0, 0);
	}

	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld() {
		return world;
	}

	public void setWorld(World world) {
		this.world = world;
	}

	public Block getBlock() {
		return world.getBlockAt(this);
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

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setZ(double z) {
		this.z = z;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	public float getYaw() {
		return yaw;
	}

	public float getPitch() {
		return pitch;
	}

	public void setYaw(float yaw) {
		this.yaw = yaw;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	/** The unit vector the yaw and pitch point along. */
	public Vector getDirection() {
		double ry = Math.toRadians(yaw), rp = Math.toRadians(pitch), h = Math.cos(rp);
		return new Vector(-h * Math.sin(ry), -Math.sin(rp), h * Math.cos(ry));
	}

	public Location setDirection(Vector v) {
		double vx = v.getX(), vz = v.getZ();
		if (vx == 0 && vz == 0) {
			pitch = v.getY() > 0 ? -90 : 90;
			return this;
		}
		yaw = (float) Math.toDegrees((Math.atan2(-vx, vz) + 2 * Math.PI) % (2 * Math.PI));
		pitch = (float) Math.toDegrees(Math.atan(-v.getY() / Math.sqrt(vx * vx + vz * vz)));
		return this;
	}

	public Location add(Vector v) {
		return add(v.getX(), v.getY(), v.getZ());
	}

	public Location add(double x, double y, double z) {
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	public Location subtract(Location o) {
		// No world check here; Bukkit throws IllegalArgumentException when the other location is
		// null or in a different world.
		return add(-o.x, -o.y, -o.z);
	}

	public double distance(Location o) {
		return Math.sqrt(distanceSquared(o));
	}

	public double distanceSquared(Location o) {
		// Two locations whose worlds are both null are measured here; Bukkit throws
		// IllegalArgumentException when either world is null.
		if (o == null || o.world != world && (o.world == null || !o.world.equals(world)))
			throw new IllegalArgumentException("Cannot measure distance between different worlds");
		return (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z);
	}

	public Vector toVector() {
		return new Vector(x, y, z);
	}

	@Override
	public Location clone() {
		return new Location(world, x, y, z, yaw, pitch);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Location)) return false;
		Location o = (Location) obj;
		return (world == null ? o.world == null : world.equals(o.world)) && Double.compare(x, o.x) == 0 && Double.compare(y, o.y) == 0
				&& Double.compare(z, o.z) == 0 && Float.compare(yaw, o.yaw) == 0 && Float.compare(pitch, o.pitch) == 0;
	}

	@Override
	public int hashCode() {
		int h = world == null ? 0 : world.hashCode();
		h = 19 * h + Double.hashCode(x);
		h = 19 * h + Double.hashCode(y);
		h = 19 * h + Double.hashCode(z);
		return 19 * (19 * h + Float.hashCode(pitch)) + Float.hashCode(yaw);
	}

	@Override
	public String toString() {
		return "Location{world=" + (world == null ? null : world.getName()) + ",x=" + x + ",y=" + y + ",z=" + z + ",pitch=" + pitch + ",yaw=" + yaw
				+ "}";
	}
}
