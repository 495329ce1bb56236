// Stand-in for Bukkit's org.bukkit.inventory.ItemStack (only the members BattleRoyaleX and XSeries' XMaterial call).
package org.bukkit.inventory;

import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

import standin.StandInItemMeta;

public class ItemStack implements Cloneable {
	private Material type;
	private int amount;
	private short durability;
	private StandInItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}

	public ItemStack(ItemStack stack) {
		this(stack.type, stack.amount, stack.durability);
		setItemMeta(stack.meta);
	}

	public Material getType() {
		return type;
	}

	/** Keeps the meta, converted to the interface the new material uses. */
	public void setType(Material type) {
		this.type = type;
		if (meta != null)
			meta = StandInItemMeta.forMaterial(type, meta);
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	/** A guess by material name: tools, armour and the like 1, pearls, signs and the like 16, the rest 64. */
	public int getMaxStackSize() {
		String n = type.name();
		if (n.matches(".*(_SWORD|_AXE|_PICKAXE|_SHOVEL|_HOE|_HELMET|_CHESTPLATE|_LEGGINGS|_BOOTS|POTION|_BOAT|MINECART|_STEW|_SOUP|WATER_BUCKET"
				+ "|LAVA_BUCKET|MILK_BUCKET|_HORSE_ARMOR|SHULKER_BOX)|BOW|CROSSBOW|SHIELD|TRIDENT|ELYTRA|SHEARS|FLINT_AND_STEEL|FISHING_ROD"
				+ "|ENCHANTED_BOOK|WRITABLE_BOOK|WRITTEN_BOOK|SADDLE|TOTEM_OF_UNDYING|CAKE|.*_BED"))
			return 1;
		return n.matches("ENDER_PEARL|SNOWBALL|EGG|BUCKET|HONEY_BOTTLE|ARMOR_STAND|.*_SIGN|.*_BANNER") ? 16 : 64;
	}

	/** A copy; a fresh meta of the material's interface when none was set; null for air. */
	public ItemMeta getItemMeta() {
		return meta != null ? meta.clone() : StandInItemMeta.forMaterial(type, null);
	}

	public boolean hasItemMeta() {
		return meta != null && !meta.isEmpty();
	}

	/** Stores a copy of the meta. */
	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = itemMeta == null ? null : StandInItemMeta.forMaterial(type, (StandInItemMeta) itemMeta);
		return true;
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return meta == null ? new java.util.HashMap<>() : meta.getEnchants();
	}

	/** Equal but for the amount. */
	public boolean isSimilar(ItemStack o) {
		return o != null && o.type == type && o.durability == durability && Objects.equals(effectiveMeta(), o.effectiveMeta());
	}

	private StandInItemMeta effectiveMeta() {
		return hasItemMeta() ? meta : null;
	}

	@Override
	public boolean equals(Object o) {
		return o == this || o instanceof ItemStack && ((ItemStack) o).amount == amount && isSimilar((ItemStack) o);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, durability, effectiveMeta());
	}

	@Override
	public ItemStack clone() {
		return new ItemStack(this);
	}

	@Override
	public String toString() {
		return "ItemStack{" + type + " x" + amount + (durability != 0 ? ", durability=" + durability : "") + (hasItemMeta() ? meta.describe() : "") + "}";
	}
}
