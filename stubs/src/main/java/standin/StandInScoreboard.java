// Stand-in scoreboard (not Bukkit): objectives with their scores, display slots and teams, in memory.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class StandInScoreboard implements Scoreboard {
	private final Map<String, Obj> objectives = new LinkedHashMap<>();
	private final Map<DisplaySlot, Obj> slots = new EnumMap<>(DisplaySlot.class);
	private final Map<String, Tm> teams = new LinkedHashMap<>();

	/** The sidebar as shown: its title, then each entry (with its team's prefix and suffix) by score, highest first. */
	public List<String> sidebarLines() {
		List<String> lines = new ArrayList<>();
		Obj side = slots.get(DisplaySlot.SIDEBAR);
		if (side == null)
			return lines;
		lines.add(side.displayName);
		List<Map.Entry<String, Integer>> entries = new ArrayList<>(side.scores.entrySet());
		entries.sort(Map.Entry.<String, Integer>comparingByValue(Comparator.reverseOrder()).thenComparing(Map.Entry.comparingByKey()));
		for (Map.Entry<String, Integer> e : entries) {
			Team t = getEntryTeam(e.getKey());
			lines.add(t == null ? e.getKey() : t.getPrefix() + e.getKey() + t.getSuffix());
		}
		return lines;
	}

	@Override
	public Objective registerNewObjective(String name, String criteria) {
		if (objectives.containsKey(name))
			throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
		// The criteria argument is ignored in this stub, whereas Bukkit keeps it on the objective
		// for getCriteria.
		Obj o = new Obj(name);
		objectives.put(name, o);
		return o;
	}

	@Override
	public Set<String> getEntries() {
		Set<String> entries = new LinkedHashSet<>();
		for (Obj o : objectives.values())
			entries.addAll(o.scores.keySet());
		return entries;
	}

	@Override
	public void resetScores(String entry) {
		for (Obj o : objectives.values())
			o.scores.remove(entry);
	}

	@Override
	public Team registerNewTeam(String name) {
		if (teams.containsKey(name))
			throw new IllegalArgumentException("Team name '" + name + "' is already in use");
		Tm t = new Tm();
		teams.put(name, t);
		return t;
	}

	public Team getEntryTeam(String entry) {
		for (Tm t : teams.values())
			if (t.entries.contains(entry))
				return t;
		return null;
	}

	@Override
	public Set<Team> getTeams() {
		return new LinkedHashSet<>(teams.values());
	}

	private class Obj implements Objective {
		private String displayName;
		private final Map<String, Integer> scores = new LinkedHashMap<>();

		Obj(String name) {
			this.displayName = name;
		}

		@Override
		public void setDisplayName(String displayName) {
			// No check here, whereas Bukkit throws IllegalArgumentException for a null display
			// name.
			this.displayName = displayName;
		}

		/** Shows this objective in the slot (replacing the one there), or in none for null. */
		@Override
		public void setDisplaySlot(DisplaySlot slot) {
			slots.values().remove(this);
			if (slot != null)
				slots.put(slot, this);
		}

		@Override
		public Score getScore(String entry) {
			return new Sc(this, entry);
		}
	}

	private static class Sc implements Score {
		private final Obj objective;
		private final String entry;

		Sc(Obj objective, String entry) {
			this.objective = objective;
			this.entry = entry;
		}

		@Override
		public int getScore() {
			return objective.scores.getOrDefault(entry, 0);
		}

		@Override
		public void setScore(int score) {
			objective.scores.put(entry, score);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Sc && ((Sc) o).objective == objective && ((Sc) o).entry.equals(entry);
		}

		@Override
		public int hashCode() {
			return objective.hashCode() * 31 + entry.hashCode();
		}
	}

	private class Tm implements Team {
		private String prefix = "", suffix = "";
		private final Set<String> entries = new LinkedHashSet<>();

		@Override
		public String getPrefix() {
			return prefix;
		}

		@Override
		public String getSuffix() {
			return suffix;
		}
	}
}
