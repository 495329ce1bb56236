// Stand-in for Bukkit's org.bukkit.configuration.file.YamlConfiguration, on SnakeYAML (block style, 2-space indent).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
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
		// Fixed at 2 here; Bukkit takes the indent from options().indent().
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

	/** Sections (own values plus, with copyDefaults, the missing defaults) become maps, also inside lists. */
	private static Object plain(Object v) {
		if (v instanceof List) {
			List<Object> l = new ArrayList<>();
			for (Object x : (List<?>) v)
				l.add(plain(x));
			return l;
		}
		if (!(v instanceof ConfigurationSection))
			return v;
		Map<String, Object> out = new LinkedHashMap<>();
		((ConfigurationSection) v).getValues(false).forEach((k, x) -> out.put(k, plain(x)));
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
		// Unlike Bukkit, this stub does not read leading comment lines back into
		// options().header().
		map.clear();
		if (top != null)
			for (Map.Entry<?, ?> e : ((Map<?, ?>) top).entrySet())
				set(e.getKey().toString(), e.getValue());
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
