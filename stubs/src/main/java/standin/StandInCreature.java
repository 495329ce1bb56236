// Stand-in server (not Bukkit): any mob (sheep, chicken, zombie...), told apart by its EntityType; it has no AI of its own.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

public class StandInCreature extends StandInLivingEntity implements Ageable {
	public StandInCreature(EntityType type, Location location) {
		super(type, location);
	}

	@Override
	public void setTarget(LivingEntity target) {
	}

	@Override
	public void setAdult() {
	}
}
