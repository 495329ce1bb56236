// Stand-in server (not Bukkit): a lightning strike; it lasts one tick and hurts nothing.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LightningStrike;

public class StandInLightning extends StandInEntity implements LightningStrike {
	private final boolean effect;

	public StandInLightning(Location location, boolean effect) {
		super(EntityType.LIGHTNING, location);
		this.effect = effect;
		gravity = false;
	}

	@Override
	public boolean isEffect() {
		return effect;
	}

	@Override
	void move() {
		remove();
	}
}
