// Stand-in for Bukkit's org.bukkit.permissions.ServerOperator.
package org.bukkit.permissions;

public interface ServerOperator {
}
