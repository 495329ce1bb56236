// Stand-in server (not Bukkit): service providers by service class, highest priority first.
package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;

public class StandInServicesManager implements ServicesManager {
	private final Map<Class<?>, List<RegisteredServiceProvider<?>>> providers = new ConcurrentHashMap<>();

	/**
	 * Unlike a Bukkit server's services manager, registering here fires no ServiceRegisterEvent.
	 */
	@Override
	public synchronized <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
		List<RegisteredServiceProvider<?>> l = providers.computeIfAbsent(service, s -> new CopyOnWriteArrayList<>());
		int i = 0;
		while (i < l.size() && l.get(i).getPriority().compareTo(priority) >= 0)
			i++;
		l.add(i, new RegisteredServiceProvider<>(service, provider, priority, plugin));
	}

	/**
	 * Fires no ServiceUnregisterEvent, unlike Bukkit's.
	 */
	public void unregisterAll(Plugin plugin) {
		for (List<RegisteredServiceProvider<?>> l : providers.values())
			l.removeIf(r -> r.getPlugin() == plugin);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		List<RegisteredServiceProvider<?>> l = providers.get(service);
		return l == null || l.isEmpty() ? null : (RegisteredServiceProvider<T>) l.get(0);
	}
}
