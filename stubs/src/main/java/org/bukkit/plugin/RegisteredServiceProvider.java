// Stand-in for Bukkit's org.bukkit.plugin.RegisteredServiceProvider.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {
	private final T provider;
	private final ServicePriority priority;
	private final Plugin plugin;

	/**
	 * The service class is ignored here, while Bukkit keeps it and returns it from getService().
	 */
	public RegisteredServiceProvider(Class<T> service, T provider, ServicePriority priority, Plugin plugin) {
		this.provider = provider;
		this.priority = priority;
		this.plugin = plugin;
	}

	public T getProvider() {
		return provider;
	}

	public ServicePriority getPriority() {
		return priority;
	}

	public Plugin getPlugin() {
		return plugin;
	}
}
