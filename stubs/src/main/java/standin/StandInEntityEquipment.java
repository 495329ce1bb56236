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
	public ItemStack getItemInOffHand() {
		return get(5);
	}

	@Override
	public void setItemInOffHand(ItemStack item) {
		set(5, item);
	}

	@Override
	public ItemStack getItemInHand() {
		return get(4);
	}

	@Override
	public void setItemInHand(ItemStack stack) {
		set(4, stack);
	}

	@Override
	public ItemStack getHelmet() {
		return get(3);
	}

	@Override
	public void setHelmet(ItemStack helmet) {
		set(3, helmet);
	}

	@Override
	public ItemStack getChestplate() {
		return get(2);
	}

	@Override
	public void setChestplate(ItemStack chestplate) {
		set(2, chestplate);
	}

	@Override
	public ItemStack getLeggings() {
		return get(1);
	}

	@Override
	public void setLeggings(ItemStack leggings) {
		set(1, leggings);
	}

	@Override
	public ItemStack getBoots() {
		return get(0);
	}

	@Override
	public void setBoots(ItemStack boots) {
		set(0, boots);
	}

	@Override
	public ItemStack[] getArmorContents() {
		ItemStack[] armor = new ItemStack[4];
		for (int i = 0; i < 4; i++)
			armor[i] = get(i);
		return armor;
	}

	@Override
	public void setArmorContents(ItemStack[] items) {
		for (int i = 0; i < 4; i++)
			set(i, items != null && i < items.length ? items[i] : null);
	}

	@Override
	public void clear() {
		Arrays.fill(slots, null);
	}

	@Override
	public String toString() {
		return "Equipment" + Arrays.toString(slots);
	}
}
