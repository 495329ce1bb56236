package me.midelix.battleroyalex.shop;

import java.util.List;

import me.midelix.battleroyalex.utils.Utils;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/**
 * A winner effect of celebrations.yml. CelebrationsManager plays it once a second around the
 * winners who selected it, while their arena is ending.
 */
public class Celebration extends Sellable {
	public enum Type {
		FIREWORKS, LIGHTNING, SMOKE
	}

	private Type type;

	public Celebration(String name, ItemStack item, String permission, int value, List<String> description, Type type) {
		super(name, item, permission, value, description);
		this.type = type;
	}

	public void play(Location location) {
		switch (type) {
			case FIREWORKS:
				//Follows Fireworks-Enabled, like the arena's own ending fireworks
				Utils.fireWorkEffect(location.clone().add(Utils.random.nextInt(5) - 2, 0, Utils.random.nextInt(5) - 2), false);
				break;
			case LIGHTNING:
				location.getWorld().strikeLightningEffect(location);
				break;
			case SMOKE:
				//A ring of smoke, 2 blocks around the player
				for (int i = 0; i < 8; i++) {
					double angle = i * Math.PI / 4;
					location.getWorld().playEffect(location.clone().add(2 * Math.cos(angle), 1, 2 * Math.sin(angle)), Effect.SMOKE, 4);
				}
				break;
		}
	}
}
