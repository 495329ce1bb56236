// Stand-in for Bukkit's org.bukkit.potion.PotionEffect (only the members BattleRoyaleX calls).
package org.bukkit.potion;

import java.util.Objects;

/**
 * Unlike Bukkit, there are no isAmbient or hasParticles getters.
 */
public class PotionEffect {
	private final PotionEffectType type;
	private final int duration, amplifier;
	private final boolean ambient, particles;

	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this(type, duration, amplifier, false);
	}

	public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient) {
		this(type, duration, amplifier, ambient, true);
	}

	public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
		if (type == null)
			throw new IllegalArgumentException("effect type cannot be null");
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
		this.ambient = ambient;
		this.particles = particles;
	}

	public PotionEffectType getType() {
		return type;
	}

	public int getDuration() {
		return duration;
	}

	public int getAmplifier() {
		return amplifier;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PotionEffect && ((PotionEffect) o).type == type && ((PotionEffect) o).duration == duration
				&& ((PotionEffect) o).amplifier == amplifier && ((PotionEffect) o).ambient == ambient && ((PotionEffect) o).particles == particles;
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, duration, amplifier, ambient, particles);
	}

	@Override
	public String toString() {
		// This format is the stub's own and differs from Bukkit's PotionEffect.toString.
		return type.getName() + " x" + amplifier + " " + duration + "t" + (ambient ? " ambient" : "");
	}
}
