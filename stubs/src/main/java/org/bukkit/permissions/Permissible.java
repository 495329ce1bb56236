// Stand-in for Bukkit's org.bukkit.permissions.Permissible (only hasPermission(String) is called).
package org.bukkit.permissions;

public interface Permissible extends ServerOperator {
	boolean hasPermission(String name);
}
