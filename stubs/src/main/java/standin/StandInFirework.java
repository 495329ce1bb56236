// Stand-in server (not Bukkit): a firework rocket; it goes up and is gone after 30 ticks, or at once when detonated.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.util.Vector;

public class StandInFirework extends StandInProjectile implements Firework {
	private FireworkMeta meta = (FireworkMeta) new ItemStack(Material.FIREWORK_ROCKET).getItemMeta();

	public StandInFirework(Location location) {
		super(EntityType.FIREWORK, location);
		gravity = false;
		setVelocity(new Vector(0, 0.5, 0));
	}

	@Override
	public FireworkMeta getFireworkMeta() {
		return meta.clone();
	}

	@Override
	public void setFireworkMeta(FireworkMeta meta) {
		this.meta = meta.clone();
	}

	@Override
	public void detonate() {
		remove();
	}

	@Override
	void move() {
		super.move();
		if (getTicksLived() >= 30) detonate();
	}
}
