// Stand-in for Bukkit's org.bukkit.potion.PotionData (a potion's base type).
package org.bukkit.potion;

import java.util.Objects;

/**
 * Unlike Bukkit, there are no isExtended or isUpgraded getters.
 */
public final class PotionData {
	private final PotionType type;
	private final boolean extended, upgraded;

	public PotionData(PotionType type) {
		this(type, false, false);
	}

	public PotionData(PotionType type, boolean extended, boolean upgraded) {
		if (type == null || extended && upgraded || extended && !type.isExtendable() || upgraded && !type.isUpgradeable())
			throw new IllegalArgumentException("Potion type is null, or cannot be " + (extended ? "extended" : "upgraded") + " (or not both)");
		this.type = type;
		this.extended = extended;
		this.upgraded = upgraded;
	}

	public PotionType getType() {
		return type;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PotionData && ((PotionData) o).type == type && ((PotionData) o).extended == extended && ((PotionData) o).upgraded == upgraded;
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, extended, upgraded);
	}

	@Override
	public String toString() {
		return type + (extended ? " extended" : "") + (upgraded ? " upgraded" : "");
	}
}
