// Stand-in server (not Bukkit): a lightning strike; it lasts one tick and hurts nothing.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LightningStrike;

public class StandInLightning extends StandInEntity implements LightningStrike {
	public StandInLightning(Location location) {
		super(EntityType.LIGHTNING, location);
		gravity = false;
	}

	@Override
	void move() {
		remove();
	}
}
