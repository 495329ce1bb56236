// Stand-in for Bukkit's org.bukkit.metadata.FixedMetadataValue: a value that never changes.
package org.bukkit.metadata;

import java.lang.ref.WeakReference;
import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
	private final WeakReference<Plugin> owningPlugin;
	private final Object value;

	public FixedMetadataValue(Plugin owningPlugin, Object value) {
		this.owningPlugin = new WeakReference<>(owningPlugin);
		this.value = value;
	}

	@Override
	public Object value() {
		return value;
	}

	@Override
	public int asInt() {
		try {
			return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public boolean asBoolean() {
		return value instanceof Boolean ? (Boolean) value : value instanceof String && Boolean.parseBoolean((String) value);
	}

	@Override
	public String asString() {
		return value == null ? "" : value.toString();
	}

	@Override
	public Plugin getOwningPlugin() {
		return owningPlugin.get();
	}

	@Override
	public void invalidate() {
	}
}
