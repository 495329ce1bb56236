// Stand-in for Bukkit's org.bukkit.FireworkEffect (only the members BattleRoyaleX calls).
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class FireworkEffect {
	public enum Type {
		BALL, BALL_LARGE, STAR, BURST, CREEPER
	}

	private final boolean flicker, trail;
	private final List<Color> colors, fadeColors;
	private final Type type;

	private FireworkEffect(boolean flicker, boolean trail, List<Color> colors, List<Color> fadeColors, Type type) {
		this.flicker = flicker;
		this.trail = trail;
		this.colors = colors;
		this.fadeColors = fadeColors;
		this.type = type;
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FireworkEffect)) return false;
		FireworkEffect e = (FireworkEffect) o;
		return flicker == e.flicker && trail == e.trail && type == e.type && colors.equals(e.colors) && fadeColors.equals(e.fadeColors);
	}

	@Override
	public int hashCode() {
		return Objects.hash(flicker, trail, colors, fadeColors, type);
	}

	@Override
	public String toString() {
		return "FireworkEffect{" + type + ", colors=" + colors + ", fade=" + fadeColors + ", flicker=" + flicker + ", trail=" + trail + "}";
	}

	public static final class Builder {
		private boolean flicker, trail;
		private final List<Color> colors = new ArrayList<>(), fadeColors = new ArrayList<>();
		private Type type = Type.BALL;

		Builder() {
		}

		/**
		 * A null type is accepted here, unlike Bukkit, which rejects it.
		 */
		public Builder with(Type type) {
			this.type = type;
			return this;
		}

		public Builder flicker(boolean flicker) {
			this.flicker = flicker;
			return this;
		}

		public Builder trail(boolean trail) {
			this.trail = trail;
			return this;
		}

		/**
		 * A null colour is kept until build, where List.copyOf throws NullPointerException; Bukkit
		 * rejects it here with IllegalArgumentException.
		 */
		public Builder withColor(Color... colors) {
			this.colors.addAll(Arrays.asList(colors));
			return this;
		}

		public Builder withFade(Color... colors) {
			fadeColors.addAll(Arrays.asList(colors));
			return this;
		}

		public FireworkEffect build() {
			if (colors.isEmpty()) throw new IllegalStateException("a firework effect needs a colour");
			return new FireworkEffect(flicker, trail, List.copyOf(colors), List.copyOf(fadeColors), type);
		}
	}
}
