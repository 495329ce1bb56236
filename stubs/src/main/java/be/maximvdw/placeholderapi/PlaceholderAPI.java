// Stand-in for MVdWPlaceholderAPI's PlaceholderAPI: the placeholder registry and {placeholder} replacement.
package be.maximvdw.placeholderapi;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlaceholderAPI {
	/** Replacers by lower-case placeholder name; cleared when the stand-in MVdWPlaceholderAPI plug-in is enabled. */
	public static final Map<String, PlaceholderReplacer> REPLACERS = new ConcurrentHashMap<>();
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^{}]+)\\}");

	public static boolean registerPlaceholder(Plugin plugin, String placeholder, PlaceholderReplacer replacer) {
		REPLACERS.put(placeholder.toLowerCase(Locale.ROOT), replacer);
		return true;
	}

	/** Replaces each registered {placeholder} for the player (null = offline); unknown ones are kept. */
	public static String replacePlaceholders(Player player, String text) {
		return PLACEHOLDER.matcher(text).replaceAll(m -> {
			PlaceholderReplacer r = REPLACERS.get(m.group(1).toLowerCase(Locale.ROOT));
			String value = r == null ? null : r.onPlaceholderReplace(new PlaceholderReplaceEvent(player));
			return Matcher.quoteReplacement(value == null ? m.group() : value);
		});
	}
}
