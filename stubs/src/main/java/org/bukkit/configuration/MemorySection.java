// Stand-in for Bukkit's org.bukkit.configuration.MemorySection: a section of nested LinkedHashMaps with dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<>();
	private final Configuration root;
	private final String fullPath;

	/** The root: only a Configuration may use this. */
	protected MemorySection() {
		// Bukkit throws IllegalStateException when a non-Configuration uses this constructor; here
		// the cast throws ClassCastException.
		root = (Configuration) this;
		fullPath = "";
	}

	protected MemorySection(ConfigurationSection parent, String name) {
		this.root = parent.getRoot();
		this.fullPath = createPath(parent, name);
	}

	public static String createPath(ConfigurationSection section, String key) {
		String p = section.getCurrentPath();
		return p.isEmpty() ? key : key.isEmpty() ? p : p + "." + key;
	}

	/** Own values, and (with copyDefaults) the defaults' values first, as Bukkit orders them. */
	@Override
	public Map<String, Object> getValues(boolean deep) {
		Map<String, Object> out = new LinkedHashMap<>();
		ConfigurationSection d = getDefaultSection();
		if (d != null && root.options().copyDefaults())
			out.putAll(d.getValues(deep));
		values(out, "", deep);
		return out;
	}

	private void values(Map<String, Object> out, String prefix, boolean deep) {
		for (Map.Entry<String, Object> e : map.entrySet()) {
			out.put(prefix + e.getKey(), e.getValue());
			if (deep && e.getValue() instanceof MemorySection)
				((MemorySection) e.getValue()).values(out, prefix + e.getKey() + ".", true);
		}
	}

	@Override
	public Set<String> getKeys(boolean deep) {
		return getValues(deep).keySet();
	}

	public boolean contains(String path) {
		return contains(path, false);
	}

	public boolean contains(String path, boolean ignoreDefault) {
		return (ignoreDefault ? get(path, null) : get(path)) != null;
	}

	public boolean isSet(String path) {
		return root.options().copyDefaults() ? contains(path) : get(path, null) != null;
	}

	@Override
	public String getCurrentPath() {
		return fullPath;
	}

	@Override
	public Configuration getRoot() {
		return root;
	}

	public ConfigurationSection getDefaultSection() {
		Configuration d = root.getDefaults();
		return d != null && d.isConfigurationSection(fullPath) ? d.getConfigurationSection(fullPath) : null;
	}

	protected Object getDefault(String path) {
		Configuration d = root.getDefaults();
		return d == null ? null : d.get(createPath(this, path));
	}

	@Override
	public Object get(String path) {
		return get(path, getDefault(path));
	}

	public Object get(String path, Object def) {
		if (path.isEmpty())
			return this;
		MemorySection s = holder(path, false);
		Object v = s == null ? null : s.map.get(last(path));
		return v == null ? def : v;
	}

	/** The section that holds the last key of the path (sections on the way are created if create is set), or null. */
	private MemorySection holder(String path, boolean create) {
		MemorySection s = this;
		int start = 0, i;
		// The separator is always '.' here, while Bukkit reads it from the root's
		// options().pathSeparator(), so a key containing '.' always splits into nested sections.
		while ((i = path.indexOf('.', start)) >= 0) {
			String k = path.substring(start, i);
			Object sub = create ? s.getConfigurationSection(k) : s.map.get(k);
			if (!(sub instanceof MemorySection)) {
				if (!create)
					return null;
				sub = s.createSection(k);
			}
			s = (MemorySection) sub;
			start = i + 1;
		}
		return s;
	}

	private static String last(String path) {
		return path.substring(path.lastIndexOf('.') + 1);
	}

	/** null removes; a Map or another section becomes a (copied) section. */
	@Override
	public void set(String path, Object value) {
		MemorySection s = holder(path, value != null);
		if (s == null)
			return;
		String k = last(path);
		if (value == null)
			s.map.remove(k);
		else if (value instanceof Map)
			s.createSection(k, (Map<?, ?>) value);
		else if (value instanceof ConfigurationSection)
			s.createSection(k, ((ConfigurationSection) value).getValues(false));
		else
			s.map.put(k, value);
	}

	@Override
	public ConfigurationSection createSection(String path) {
		MemorySection s = holder(path, true);
		MemorySection created = new MemorySection(s, last(path));
		s.map.put(last(path), created);
		return created;
	}

	public ConfigurationSection createSection(String path, Map<?, ?> values) {
		ConfigurationSection s = createSection(path);
		for (Map.Entry<?, ?> e : values.entrySet())
			s.set(e.getKey().toString(), e.getValue());
		return s;
	}

	@Override
	public String getString(String path) {
		Object d = getDefault(path);
		return getString(path, d != null ? d.toString() : null);
	}

	public String getString(String path, String def) {
		Object v = get(path, def);
		return v != null ? v.toString() : def;
	}

	public int getInt(String path) {
		return getInt(path, getDefault(path) instanceof Number ? ((Number) getDefault(path)).intValue() : 0);
	}

	public int getInt(String path, int def) {
		Object v = get(path, def);
		return v instanceof Number ? ((Number) v).intValue() : def;
	}

	public boolean getBoolean(String path) {
		return getBoolean(path, getDefault(path) instanceof Boolean ? (Boolean) getDefault(path) : false);
	}

	public boolean getBoolean(String path, boolean def) {
		Object v = get(path, def);
		return v instanceof Boolean ? (Boolean) v : def;
	}

	public double getDouble(String path) {
		return getDouble(path, getDefault(path) instanceof Number ? ((Number) getDefault(path)).doubleValue() : 0);
	}

	public double getDouble(String path, double def) {
		Object v = get(path, def);
		return v instanceof Number ? ((Number) v).doubleValue() : def;
	}

	public List<?> getList(String path) {
		return getList(path, getDefault(path) instanceof List ? (List<?>) getDefault(path) : null);
	}

	public List<?> getList(String path, List<?> def) {
		Object v = get(path, def);
		return v instanceof List ? (List<?>) v : def;
	}

	private List<?> list(String path) {
		List<?> l = getList(path);
		return l == null ? new ArrayList<>() : l;
	}

	/** Strings, numbers, booleans and characters, as text. */
	public List<String> getStringList(String path) {
		List<String> out = new ArrayList<>();
		for (Object o : list(path))
			if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character)
				out.add(String.valueOf(o));
		return out;
	}

	public List<Integer> getIntegerList(String path) {
		List<Integer> out = new ArrayList<>();
		for (Object o : list(path))
			if (o instanceof Number)
				out.add(((Number) o).intValue());
			else if (o instanceof Character)
				out.add((int) (Character) o);
			else if (o instanceof String)
				try {
					out.add(Integer.valueOf((String) o));
				} catch (NumberFormatException ignored) {
				}
		return out;
	}

	/** A default-only section is created here (empty), as Bukkit does. */
	@Override
	public ConfigurationSection getConfigurationSection(String path) {
		Object v = get(path, null);
		if (v != null)
			return v instanceof ConfigurationSection ? (ConfigurationSection) v : null;
		return getDefault(path) instanceof ConfigurationSection ? createSection(path) : null;
	}

	@Override
	public boolean isConfigurationSection(String path) {
		return get(path) instanceof ConfigurationSection;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[path='" + fullPath + "', root='" + root.getClass().getSimpleName() + "']";
	}
}
