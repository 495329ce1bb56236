// Stand-in server (not Bukkit): the loaded plug-ins, which of them are enabled, and the event bus (Bukkit-like HandlerLists).
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;

public class StandInPluginManager implements PluginManager {
	/** The plugin.yml being loaded on this thread: the JavaPlugin constructor takes it. */
	public static final ThreadLocal<org.bukkit.plugin.PluginDescriptionFile> LOADING = new ThreadLocal<>();
	private final StandInServer server;
	private final List<Plugin> plugins = new CopyOnWriteArrayList<>();
	private final Set<Plugin> enabled = ConcurrentHashMap.newKeySet();

	public StandInPluginManager(StandInServer server) {
		this.server = server;
	}

	/** A logger that prints "[console] [name] message" (level shown from WARNING up, stack trace if any). */
	public static Logger logger(String name) {
		Logger l = Logger.getAnonymousLogger();
		l.setUseParentHandlers(false);
		l.addHandler(new Handler() {
			@Override
			public void publish(LogRecord r) {
				Out.to("console", "[" + name + "] " + (r.getLevel().intValue() > Level.INFO.intValue() ? r.getLevel() + ": " : "")
						+ new SimpleFormatter().formatMessage(r));
				if (r.getThrown() != null)
					r.getThrown().printStackTrace();
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		return l;
	}

	/** Adds a loaded plug-in (not enabled yet); false (printed) when one of that name is there already. */
	public boolean addPlugin(Plugin plugin) {
		if (getPlugin(plugin.getName()) != null) {
			Out.to("console", "Ambiguous plugin name '" + plugin.getName() + "': not loaded twice");
			return false;
		}
		return plugins.add(plugin);
	}

	@Override
	public Plugin getPlugin(String name) {
		for (Plugin p : plugins)
			if (p.getName().equals(name.replace(' ', '_')))
				return p;
		return null;
	}

	@Override
	public Plugin[] getPlugins() {
		return plugins.toArray(new Plugin[0]);
	}

	@Override
	public boolean isPluginEnabled(String name) {
		Plugin p = getPlugin(name);
		return p != null && enabled.contains(p);
	}

	@Override
	public boolean isPluginEnabled(Plugin plugin) {
		return plugin != null && enabled.contains(plugin);
	}

	/** Registers the plugin.yml commands, then onEnable; a throw there is printed and leaves the plug-in disabled. */
	@Override
	public void enablePlugin(Plugin plugin) {
		if (!enabled.add(plugin))
			return;
		Out.to("console", "Enabling " + plugin.getDescription().getFullName());
		server.registerCommands(plugin);
		try {
			plugin.onEnable();
		} catch (Throwable t) {
			StandInServer.error("Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", t);
			enabled.remove(plugin);
			cleanUp(plugin);
		}
	}

	/** onDisable (the plug-in already counts as disabled then, as in Bukkit), then its tasks, listeners, services and channels go. */
	@Override
	public void disablePlugin(Plugin plugin) {
		if (!enabled.remove(plugin))
			return;
		Out.to("console", "Disabling " + plugin.getDescription().getFullName());
		try {
			plugin.onDisable();
		} catch (Throwable t) {
			StandInServer.error("Error occurred while disabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", t);
		}
		cleanUp(plugin);
	}

	private void cleanUp(Plugin plugin) {
		server.getScheduler().cancelTasks(plugin);
		HandlerList.unregisterAll(plugin);
		server.getServicesManager().unregisterAll(plugin);
		server.getMessenger().unregisterOutgoingPluginChannel(plugin);
	}

	/** Each @EventHandler method goes to the HandlerList of its event class (or the first superclass declaring getHandlerList). */
	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		if (!plugin.isEnabled())
			throw new IllegalPluginAccessException("Plugin attempted to register " + listener + " while not enabled");
		Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
		methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
		for (Method m : methods) {
			EventHandler eh = m.getAnnotation(EventHandler.class);
			if (eh == null || m.isBridge() || m.isSynthetic())
				continue;
			Class<?> type = m.getParameterCount() == 1 ? m.getParameterTypes()[0] : null;
			HandlerList handlers = type != null && Event.class.isAssignableFrom(type) ? handlerList(type) : null;
			if (handlers == null) {
				Out.to("console", plugin.getName() + " attempted to register an invalid EventHandler method signature \"" + m + "\" in " + listener.getClass());
				continue;
			}
			m.setAccessible(true);
			handlers.register(new RegisteredListener(listener, (l, e) -> {
				if (!type.isInstance(e))
					return;
				try {
					m.invoke(l, e);
				} catch (InvocationTargetException x) {
					throw new EventException(x.getCause());
				} catch (Throwable t) {
					throw new EventException(t);
				}
			}, eh.priority(), plugin, eh.ignoreCancelled()));
		}
	}

	private static HandlerList handlerList(Class<?> c) {
		for (; c != null && c != Event.class && Event.class.isAssignableFrom(c); c = c.getSuperclass())
			try {
				Method m = c.getDeclaredMethod("getHandlerList");
				m.setAccessible(true);
				return (HandlerList) m.invoke(null);
			} catch (NoSuchMethodException ignored) {
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		return null;
	}

	/** Calls the event's listeners in EventPriority order (MONITOR last); a listener's exception is printed and the others still run. */
	@Override
	public void callEvent(Event event) {
		if (event.isAsynchronous())
			fire(event);
		else
			synchronized (this) {
				fire(event);
			}
	}

	private void fire(Event event) {
		for (RegisteredListener r : event.getHandlers().getRegisteredListeners()) {
			if (!r.getPlugin().isEnabled())
				continue;
			try {
				r.callEvent(event);
			} catch (Throwable t) {
				StandInServer.error("Could not pass event " + event.getEventName() + " to " + r.getPlugin().getDescription().getFullName(),
						t instanceof EventException && t.getCause() != null ? t.getCause() : t);
			}
		}
	}
}
