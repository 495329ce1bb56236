// Stand-in equipment (not Bukkit) for armour stands and other living entities: the hands and the four armour slots.
package standin;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

public class StandInEntityEquipment implements EntityEquipment {
	/** 0 boots, 1 leggings, 2 chestplate, 3 helmet, 4 main hand, 5 off hand; stored as copies. */
	private final ItemStack[] slots = new ItemStack[6];

	private ItemStack get(int i) {
		return slots[i] != null ? slots[i] : new ItemStack(Material.AIR);
	}

	private void set(int i, ItemStack item) {
		slots[i] = item == null || item.getType() == Material.AIR ? null : item.clone();
	}

	@Override
	public ItemStack getItemInMainHand() {
		return get(4);
	}

	@Override
	public void setItemInMainHand(ItemStack item) {
		set(4, item);
	}

	@Override
	public void setItemInOffHand(ItemStack item) {
		set(5, item);
	}

	@Override
	public void setHelmet(ItemStack helmet) {
		set(3, helmet);
	}

	@Override
	public String toString() {
		return "Equipment" + Arrays.toString(slots);
	}
}
