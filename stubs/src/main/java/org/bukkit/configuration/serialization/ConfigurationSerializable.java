// Stand-in for Bukkit's org.bukkit.configuration.serialization.ConfigurationSerializable (saved as a map with "==": class name).
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {
	Map<String, Object> serialize();
}
