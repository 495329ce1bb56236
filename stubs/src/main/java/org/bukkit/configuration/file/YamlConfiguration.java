// Stand-in for Bukkit's org.bukkit.configuration.file.YamlConfiguration, on SnakeYAML (block style, 2-space indent).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;
import standin.Out;

public class YamlConfiguration extends FileConfiguration {
	@Override
	public YamlConfigurationOptions options() {
		if (!(options instanceof YamlConfigurationOptions))
			options = new YamlConfigurationOptions();
		return (YamlConfigurationOptions) options;
	}

	@Override
	public String saveToString() {
		DumperOptions o = new DumperOptions();
		o.setIndent(2);
		o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String dump = new Yaml(new Representer(o), o).dump(plain(this));
		if (dump.equals("{}\n"))
			dump = "";
		StringBuilder header = new StringBuilder();
		if (options().header() != null) {
			for (String line : options().header().split("\n"))
				header.append("# ").append(line).append('\n');
			header.append('\n');
		}
		return header + dump;
	}

	/** Sections become maps, serializable objects maps with "==": class name; lists are walked. */
	private static Object plain(Object v) {
		Map<String, Object> m = null;
		if (v instanceof ConfigurationSection)
			m = ((ConfigurationSection) v).getValues(false);
		else if (v instanceof ConfigurationSerializable) {
			m = new LinkedHashMap<>();
			m.put("==", v.getClass().getName());
			m.putAll(((ConfigurationSerializable) v).serialize());
		} else if (v instanceof Map) {
			m = new LinkedHashMap<>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
				m.put(String.valueOf(e.getKey()), e.getValue());
		} else if (v instanceof List) {
			List<Object> l = new ArrayList<>();
			for (Object x : (List<?>) v)
				l.add(plain(x));
			return l;
		}
		if (m == null)
			return v;
		Map<String, Object> out = new LinkedHashMap<>();
		m.forEach((k, x) -> out.put(k, plain(x)));
		return out;
	}

	@Override
	public void loadFromString(String contents) throws InvalidConfigurationException {
		LoaderOptions lo = new LoaderOptions();
		lo.setMaxAliasesForCollections(Integer.MAX_VALUE);
		lo.setCodePointLimit(Integer.MAX_VALUE);
		Object top;
		try {
			top = new Yaml(new SafeConstructor(lo)).load(contents);
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(e);
		}
		if (top != null && !(top instanceof Map))
			throw new InvalidConfigurationException("Top level is not a Map.");
		map.clear();
		if (top != null)
			fill(this, (Map<?, ?>) top);
	}

	private static void fill(ConfigurationSection section, Map<?, ?> values) {
		for (Map.Entry<?, ?> e : values.entrySet()) {
			Object v = objects(e.getValue());
			if (v instanceof Map)
				fill(section.createSection(e.getKey().toString()), (Map<?, ?>) v);
			else
				section.set(e.getKey().toString(), v);
		}
	}

	/** Turns maps with "==" back into objects through the class's static deserialize(Map) or valueOf(Map). */
	private static Object objects(Object v) {
		if (v instanceof List) {
			List<Object> l = new ArrayList<>();
			for (Object x : (List<?>) v)
				l.add(objects(x));
			return l;
		}
		if (v instanceof Map && ((Map<?, ?>) v).containsKey("==")) {
			Map<String, Object> m = new LinkedHashMap<>();
			((Map<?, ?>) v).forEach((k, x) -> m.put(k.toString(), objects(x)));
			try {
				Class<?> c = Class.forName(m.get("==").toString());
				for (String name : new String[] { "deserialize", "valueOf" })
					for (Method method : c.getMethods())
						if (method.getName().equals(name) && method.getParameterCount() == 1 && method.getParameterTypes()[0] == Map.class)
							return method.invoke(null, m);
			} catch (ReflectiveOperationException e) {
				e.printStackTrace();
			}
		}
		return v;
	}

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration c = new YamlConfiguration();
		try {
			c.load(file);
		} catch (FileNotFoundException ignored) {
		} catch (Exception e) {
			Out.to("console", "Cannot load " + file);
			e.printStackTrace();
		}
		return c;
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration c = new YamlConfiguration();
		try {
			c.load(reader);
		} catch (Exception e) {
			Out.to("console", "Cannot load configuration from stream");
			e.printStackTrace();
		}
		return c;
	}
}
