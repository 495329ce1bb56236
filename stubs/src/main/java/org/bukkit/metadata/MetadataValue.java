// Stand-in for Bukkit's org.bukkit.metadata.MetadataValue.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
	String asString();

	Plugin getOwningPlugin();
}
