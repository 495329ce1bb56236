package me.midelix.battleroyalex.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

/**
 * Edits the ItemStack it wraps in place: every call changes that same instance, and build()
 * returns it. Callers may therefore ignore the result of build() and keep using their stack.
 */
public class ItemStackBuilder {
	//Compatibility, resolved once by loadMethods():
	private static boolean potionDataAvailable = true;//1.9+ PotionMeta#setBasePotionData
	private static Constructor<?> legacyPotionConstructor;//below 1.9: new Potion(PotionType, int level)
	private static Method legacyPotionExtend;//Potion#setHasExtendedDuration(boolean)
	private static Method legacyPotionApply;//Potion#apply(ItemStack)

	private final ItemStack item;

	public ItemStackBuilder(Material material) {
		this.item = new ItemStack(material);
	}

	public ItemStackBuilder(ItemStack item) {
		this.item = item;
	}

	/**
	 * Called once when the plugin enables, before any item is built.
	 */
	public static void loadMethods() {
		try {
			PotionMeta.class.getMethod("setBasePotionData", Class.forName("org.bukkit.potion.PotionData"));
			potionDataAvailable = true;
		} catch (ClassNotFoundException | NoSuchMethodException e) {
			potionDataAvailable = false;
			try {
				Class<?> potionClass = Class.forName("org.bukkit.potion.Potion");
				legacyPotionConstructor = potionClass.getConstructor(PotionType.class, int.class);
				legacyPotionExtend = potionClass.getMethod("setHasExtendedDuration", boolean.class);
				legacyPotionApply = potionClass.getMethod("apply", ItemStack.class);
			} catch (ClassNotFoundException | NoSuchMethodException e2) {
				legacyPotionConstructor = null;
			}
		}
	}

	public ItemStackBuilder setName(String name) {
		ItemMeta meta = item.getItemMeta();
		if (meta != null) {
			meta.setDisplayName(name);
			item.setItemMeta(meta);
		}
		return this;
	}

	/**
	 * The lines are added after any lore the item already has.
	 */
	public ItemStackBuilder addLore(String... lines) {
		ItemMeta meta = item.getItemMeta();
		if (meta != null) {
			List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
			lore.addAll(Arrays.asList(lines));
			meta.setLore(lore);
			item.setItemMeta(meta);
		}
		return this;
	}

	public ItemStackBuilder setType(Material material) {
		item.setType(material);
		return this;
	}

	@SuppressWarnings("deprecation")
	public ItemStackBuilder setPotionEffect(PotionType type, boolean extended, boolean upgraded) {
		if (potionDataAvailable) {
			if (!(item.getItemMeta() instanceof PotionMeta))
				return this;
			PotionMeta meta = (PotionMeta) item.getItemMeta();
			try {
				meta.setBasePotionData(new PotionData(type, extended, upgraded));
			} catch (IllegalArgumentException e) {
				// The type can't be extended or upgraded (or not both), so the plain type is used.
				meta.setBasePotionData(new PotionData(type));
			}
			item.setItemMeta(meta);
		} else if (legacyPotionConstructor != null) {
			try {
				Object potion = legacyPotionConstructor.newInstance(type, upgraded ? 2 : 1);
				if (extended)
					legacyPotionExtend.invoke(potion, true);
				legacyPotionApply.invoke(potion, item);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this;
	}

	/**
	 * On 1.13+ this is the damage value of the item, which getDurability() reads back.
	 */
	@SuppressWarnings("deprecation")
	public ItemStackBuilder setDurability(int durability) {
		item.setDurability((short) durability);
		return this;
	}

	public ItemStackBuilder setAmount(int amount) {
		item.setAmount(amount);
		return this;
	}

	/**
	 * A null enchantment (an unknown name from Enchantment.getByName) is ignored. Levels above the
	 * normal maximum are allowed.
	 */
	public ItemStackBuilder addEnchantment(Enchantment enchantment, int level) {
		if (enchantment == null)
			return this;
		ItemMeta meta = item.getItemMeta();
		if (meta != null) {
			meta.addEnchant(enchantment, level, true);
			item.setItemMeta(meta);
		}
		return this;
	}

	public ItemStack build() {
		return item;
	}
}
