// Stand-in server (not Bukkit): an arrow, snowball or other projectile; it only flies.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Projectile;
import org.bukkit.projectiles.ProjectileSource;

public class StandInProjectile extends StandInEntity implements Projectile {
	private ProjectileSource shooter;

	public StandInProjectile(EntityType type, Location location) {
		super(type, location);
	}

	@Override
	public ProjectileSource getShooter() {
		return shooter;
	}
}
