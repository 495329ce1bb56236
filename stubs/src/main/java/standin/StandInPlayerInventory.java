// Stand-in player inventory (not Bukkit): slots 0-35 storage (0-8 hotbar), 36 boots, 37 leggings, 38 chestplate, 39 helmet, 40 off hand.
package standin;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Also the player's EntityEquipment, so a player's getEquipment() can return its inventory. */
public class StandInPlayerInventory extends StandInInventory implements PlayerInventory, EntityEquipment {
	private int held;

	public StandInPlayerInventory() {
		super(41, "Crafting", 36);
	}

	private ItemStack orAir(ItemStack item) {
		return item != null ? item : new ItemStack(Material.AIR);
	}

	@Override
	public ItemStack[] getArmorContents() {
		return Arrays.copyOfRange(items, 36, 40);
	}

	/** 0 boots .. 3 helmet; null clears the armour. */
	@Override
	public void setArmorContents(ItemStack[] armor) {
		// Entries past the fourth are ignored here, whereas Bukkit throws for an array longer than
		// four.
		for (int i = 0; i < 4; i++)
			setItem(36 + i, armor != null && i < armor.length ? armor[i] : null);
	}

	@Override
	public ItemStack getHelmet() {
		return items[39];
	}

	@Override
	public void setHelmet(ItemStack helmet) {
		setItem(39, helmet);
	}

	@Override
	public ItemStack getChestplate() {
		return items[38];
	}

	@Override
	public void setChestplate(ItemStack chestplate) {
		setItem(38, chestplate);
	}

	@Override
	public ItemStack getLeggings() {
		return items[37];
	}

	@Override
	public void setLeggings(ItemStack leggings) {
		setItem(37, leggings);
	}

	@Override
	public ItemStack getBoots() {
		return items[36];
	}

	@Override
	public void setBoots(ItemStack boots) {
		setItem(36, boots);
	}

	@Override
	public ItemStack getItemInMainHand() {
		return orAir(items[held]);
	}

	@Override
	public void setItemInMainHand(ItemStack item) {
		setItem(held, item);
	}

	@Override
	public ItemStack getItemInOffHand() {
		return orAir(items[40]);
	}

	@Override
	public void setItemInOffHand(ItemStack item) {
		setItem(40, item);
	}

	public ItemStack getItemInHand() {
		return getItemInMainHand();
	}

	public void setItemInHand(ItemStack stack) {
		setItemInMainHand(stack);
	}

	@Override
	public int getHeldItemSlot() {
		return held;
	}

	@Override
	public void setHeldItemSlot(int slot) {
		if (slot < 0 || slot > 8)
			throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
		held = slot;
	}
}
