// Stand-in for PlaceholderAPI's PlaceholderAPI: the expansion registry and %identifier_params% resolution.
package me.clip.placeholderapi;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class PlaceholderAPI {
	/** Registered expansions by lower-case identifier; cleared when the stand-in PlaceholderAPI plug-in is enabled. */
	public static final Map<String, PlaceholderExpansion> EXPANSIONS = new ConcurrentHashMap<>();
	private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");

	public static boolean registerExpansion(PlaceholderExpansion expansion) {
		EXPANSIONS.put(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion);
		return true;
	}

	/** Replaces each %identifier_params% with its expansion's answer; unknown ones and null answers are kept as written. */
	public static String setPlaceholders(Player player, String text) {
		return PLACEHOLDER.matcher(text).replaceAll(m -> {
			PlaceholderExpansion e = EXPANSIONS.get(m.group(1).toLowerCase(Locale.ROOT));
			String value = e == null ? null : e.onPlaceholderRequest(player, m.group(2));
			return Matcher.quoteReplacement(value == null ? m.group() : value);
		});
	}
}
