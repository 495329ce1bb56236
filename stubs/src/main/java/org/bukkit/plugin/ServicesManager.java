// Stand-in for Bukkit's org.bukkit.plugin.ServicesManager (only the members BattleRoyaleX and the stand-ins call).
package org.bukkit.plugin;

public interface ServicesManager {
	<T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);

	<T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
