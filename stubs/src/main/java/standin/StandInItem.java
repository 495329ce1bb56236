// Stand-in server (not Bukkit): a dropped item stack lying in the world (players do not pick it up by themselves).
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class StandInItem extends StandInEntity implements Item {
	private ItemStack stack;
	private int pickupDelay = 10;

	public StandInItem(Location location, ItemStack stack) {
		super(EntityType.DROPPED_ITEM, location);
		this.stack = stack;
	}

	@Override
	public ItemStack getItemStack() {
		return stack;
	}

	@Override
	public void setItemStack(ItemStack stack) {
		this.stack = stack;
	}

	@Override
	public void setPickupDelay(int delay) {
		pickupDelay = delay;
	}

	@Override
	void move() {
		if (pickupDelay > 0) pickupDelay--;
		super.move();
	}
}
