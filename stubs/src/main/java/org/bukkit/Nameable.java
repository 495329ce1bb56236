// Stand-in for Bukkit's org.bukkit.Nameable.
package org.bukkit;

public interface Nameable {
	String getCustomName();

	void setCustomName(String name);
}
