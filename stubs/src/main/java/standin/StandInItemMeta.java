// Stand-in item metas (not Bukkit): plain ItemMeta plus the skull, potion, map and firework kinds, with value equality.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.map.MapView;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionType;

public class StandInItemMeta implements ItemMeta {
	private String name;
	private List<String> lore;
	private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();

	/**
	 * A meta of the interface the material uses (null for air): PLAYER_HEAD SkullMeta, the potions PotionMeta, FILLED_MAP MapMeta,
	 * FIREWORK_ROCKET FireworkMeta, others plain. With {@code from}: a copy of it, or its name, lore and enchantments on the other kind.
	 */
	public static StandInItemMeta forMaterial(Material type, StandInItemMeta from) {
		if (type == null || type.name().matches("(CAVE_|VOID_)?AIR"))
			return null;
		String n = type.name();
		StandInItemMeta m = n.equals("PLAYER_HEAD") ? new Skull() : n.matches("(SPLASH_|LINGERING_)?POTION") ? new Potion()
				: n.equals("FILLED_MAP") ? new MapItem() : n.equals("FIREWORK_ROCKET") ? new Firework() : new StandInItemMeta();
		if (from == null)
			return m;
		if (from.getClass() == m.getClass())
			return from.clone();
		m.name = from.name;
		m.lore = from.getLore();
		m.enchants.putAll(from.enchants);
		return m;
	}

	/** The set fields by label; equality, hash, emptiness and the description all come from it. */
	protected Map<String, Object> fields() {
		Map<String, Object> f = new LinkedHashMap<>();
		if (name != null)
			f.put("name", name);
		if (lore != null)
			f.put("lore", lore);
		if (!enchants.isEmpty())
			f.put("enchants", enchants);
		return f;
	}

	public boolean isEmpty() {
		return fields().isEmpty();
	}

	/** ", name=..., lore=[...]" and so on, for ItemStack.toString. */
	public String describe() {
		StringBuilder sb = new StringBuilder();
		fields().forEach((k, v) -> sb.append(", ").append(k).append('=').append(v));
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && fields().equals(((StandInItemMeta) o).fields());
	}

	@Override
	public int hashCode() {
		return fields().hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + describe().replaceFirst("^, ", "") + "}";
	}

	@Override
	public StandInItemMeta clone() {
		try {
			StandInItemMeta m = (StandInItemMeta) super.clone();
			m.lore = getLore();
			m.enchants = new LinkedHashMap<>(enchants);
			return m;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean hasDisplayName() {
		return name != null;
	}

	@Override
	public String getDisplayName() {
		return name == null ? "" : name;
	}

	@Override
	public void setDisplayName(String name) {
		this.name = name == null || name.isEmpty() ? null : name;
	}

	@Override
	public boolean hasLore() {
		return lore != null;
	}

	@Override
	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	@Override
	public void setLore(List<String> lore) {
		this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
	}

	public Map<Enchantment, Integer> getEnchants() {
		return new LinkedHashMap<>(enchants);
	}

	@Override
	public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
		if (ench == null || !ignoreLevelRestriction && (level < 1 || level > ench.getMaxLevel()))
			return false;
		Integer old = enchants.put(ench, level);
		return old == null || old != level;
	}

	public static class Skull extends StandInItemMeta implements SkullMeta {
		private String owner;

		@Override
		protected Map<String, Object> fields() {
			Map<String, Object> f = super.fields();
			if (owner != null)
				f.put("owner", owner);
			return f;
		}

		/**
		 * Any name is accepted and true is returned here, whereas Bukkit returns false for an
		 * owner name longer than 16 characters.
		 */
		@Override
		public boolean setOwner(String owner) {
			this.owner = owner;
			return true;
		}

		@Override
		public Skull clone() {
			return (Skull) super.clone();
		}
	}

	public static class Potion extends StandInItemMeta implements PotionMeta {
		private PotionData base = new PotionData(PotionType.UNCRAFTABLE);
		private List<PotionEffect> effects = new ArrayList<>();

		@Override
		protected Map<String, Object> fields() {
			Map<String, Object> f = super.fields();
			if (base.getType() != PotionType.UNCRAFTABLE)
				f.put("potion", base);
			if (!effects.isEmpty())
				f.put("effects", effects);
			return f;
		}

		/**
		 * A null base is stored as given here, whereas Bukkit rejects null potion data.
		 */
		@Override
		public void setBasePotionData(PotionData data) {
			base = data;
		}

		@Override
		public Potion clone() {
			Potion p = (Potion) super.clone();
			p.effects = new ArrayList<>(effects);
			return p;
		}
	}

	public static class MapItem extends StandInItemMeta implements MapMeta {
		private MapView view;

		@Override
		protected Map<String, Object> fields() {
			Map<String, Object> f = super.fields();
			if (view != null)
				f.put("map", view.getId());
			return f;
		}

		@Override
		public boolean hasMapView() {
			return view != null;
		}

		@Override
		public MapView getMapView() {
			return view;
		}

		@Override
		public void setMapView(MapView map) {
			view = map;
		}

		@Override
		public MapItem clone() {
			return (MapItem) super.clone();
		}
	}

	public static class Firework extends StandInItemMeta implements FireworkMeta {
		private List<FireworkEffect> effects = new ArrayList<>();
		private int power;

		@Override
		protected Map<String, Object> fields() {
			Map<String, Object> f = super.fields();
			if (!effects.isEmpty())
				f.put("effects", effects);
			if (power != 0)
				f.put("power", power);
			return f;
		}

		/**
		 * A null effect is added as given here, whereas Bukkit rejects null.
		 */
		@Override
		public void addEffect(FireworkEffect effect) {
			effects.add(effect);
		}

		@Override
		public Firework clone() {
			Firework f = (Firework) super.clone();
			f.effects = new ArrayList<>(effects);
			return f;
		}
	}
}
