// Stand-in for Bukkit's org.bukkit.metadata.FixedMetadataValue: a value that never changes.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

/**
 * Unlike Bukkit, there is no value() or asInt-style accessor here.
 */
public class FixedMetadataValue implements MetadataValue {
	private final Plugin owningPlugin;
	private final Object value;

	public FixedMetadataValue(Plugin owningPlugin, Object value) {
		this.owningPlugin = owningPlugin;
		this.value = value;
	}

	@Override
	public String asString() {
		return value == null ? "" : value.toString();
	}

	@Override
	public Plugin getOwningPlugin() {
		return owningPlugin;
	}
}
