// Stand-in server (not Bukkit): a world's border; a timed resize moves the size along with the server ticks.
package standin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldBorder;

public class StandInWorldBorder implements WorldBorder {
	private final World world;
	private double centerX, centerZ, from, to, damage, buffer;
	private long start, ticks;

	public StandInWorldBorder(World world) {
		this.world = world;
		reset();
	}

	private static long now() {
		return StandInServer.get().getCurrentTick();
	}

	@Override
	public double getSize() {
		return ticks <= 0 ? to : from + (to - from) * Math.min(1, (now() - start) / (double) ticks);
	}

	@Override
	public void setSize(double newSize) {
		from = to = newSize;
		ticks = 0;
	}

	/**
	 * The resize follows server ticks at 20 per second, so a slow or paused server stretches it.
	 * In a Bukkit server the border moves by wall-clock time.
	 */
	@Override
	public void setSize(double newSize, long seconds) {
		from = getSize();
		to = newSize;
		start = now();
		ticks = seconds * 20;
	}

	@Override
	public Location getCenter() {
		return new Location(world, centerX, 0, centerZ);
	}

	@Override
	public void setCenter(double x, double z) {
		centerX = x;
		centerZ = z;
	}

	public double getDamageAmount() {
		return damage;
	}

	@Override
	public void setDamageAmount(double damage) {
		this.damage = damage;
	}

	public double getDamageBuffer() {
		return buffer;
	}

	@Override
	public void setDamageBuffer(double blocks) {
		buffer = blocks;
	}

	/**
	 * Ignored and not stored, unlike Bukkit.
	 */
	@Override
	public void setWarningTime(int seconds) {
	}

	/** How far the location is beyond the border (negative inside). */
	double outside(Location l) {
		return Math.max(Math.abs(l.getX() - centerX), Math.abs(l.getZ() - centerZ)) - getSize() / 2;
	}

	public void reset() {
		setSize(6.0E7);
		centerX = centerZ = 0;
		damage = 0.2;
		buffer = 5;
	}
}
