// Stand-in for Bukkit's org.bukkit.projectiles.ProjectileSource (whatever can shoot a projectile).
package org.bukkit.projectiles;

public interface ProjectileSource {
}
