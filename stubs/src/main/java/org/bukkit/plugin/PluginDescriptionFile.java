// Stand-in for Bukkit's org.bukkit.plugin.PluginDescriptionFile: the contents of plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
	private final String name, version, main;
	private final List<String> authors = new ArrayList<>(), depend, softDepend;
	private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
	private final Map<String, String> permissionDefaults = new LinkedHashMap<>();

	public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
		name = pluginName.replace(' ', '_');
		version = pluginVersion;
		main = mainClass;
		depend = softDepend = Collections.emptyList();
	}

	/** Reads plugin.yml; a missing name, version or main is an IllegalArgumentException. */
	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream stream) {
		// Bukkit's constructor throws InvalidDescriptionException for a bad plugin.yml, while this
		// stub throws IllegalArgumentException instead.
		Object o = new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
		if (!(o instanceof Map))
			throw new IllegalArgumentException("plugin.yml is not a map");
		Map<String, Object> m = (Map<String, Object>) o;
		if (m.get("name") == null || m.get("version") == null || m.get("main") == null)
			throw new IllegalArgumentException("plugin.yml needs name, version and main");
		name = m.get("name").toString().replace(' ', '_');
		version = m.get("version").toString();
		main = m.get("main").toString();
		if (m.get("author") != null)
			authors.add(m.get("author").toString());
		authors.addAll(strings(m.get("authors")));
		depend = strings(m.get("depend"));
		softDepend = strings(m.get("softdepend"));
		if (m.get("commands") instanceof Map)
			for (Map.Entry<?, ?> e : ((Map<?, ?>) m.get("commands")).entrySet())
				commands.put(e.getKey().toString(), e.getValue() instanceof Map ? (Map<String, Object>) e.getValue() : new LinkedHashMap<>());
		if (m.get("permissions") instanceof Map)
			for (Map.Entry<?, ?> e : ((Map<?, ?>) m.get("permissions")).entrySet())
				if (e.getValue() instanceof Map && ((Map<?, ?>) e.getValue()).get("default") != null)
					permissionDefaults.put(e.getKey().toString().toLowerCase(), ((Map<?, ?>) e.getValue()).get("default").toString().toLowerCase());
	}

	/** A list value, or a single value as a one-element list. */
	public static List<String> strings(Object o) {
		List<String> list = new ArrayList<>();
		if (o instanceof List)
			for (Object x : (List<?>) o)
				list.add(String.valueOf(x));
		else if (o != null)
			list.add(o.toString());
		return list;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	public String getFullName() {
		return name + " v" + version;
	}

	/**
	 * Bukkit returns an immutable list here, while this stub returns its own mutable list, so a
	 * caller's change sticks.
	 */
	public List<String> getAuthors() {
		return authors;
	}

	/**
	 * Bukkit's depend and softdepend lists are immutable too, but the stream constructor here
	 * fills mutable ArrayLists.
	 */
	public List<String> getDepend() {
		return depend;
	}

	public List<String> getSoftDepend() {
		return softDepend;
	}

	public Map<String, Map<String, Object>> getCommands() {
		return commands;
	}

	/** Stand-in (Bukkit has getPermissions()): each plugin.yml permission's default, "true", "false", "op" or "not op". */
	public Map<String, String> getPermissionDefaults() {
		return permissionDefaults;
	}
}
