// Stand-in for Bukkit's org.bukkit.event.HandlerList: one per event class, listeners kept in priority order.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
	private static final List<HandlerList> ALL = new CopyOnWriteArrayList<>();
	private final List<RegisteredListener> listeners = new ArrayList<>();
	private volatile RegisteredListener[] baked = new RegisteredListener[0];

	public HandlerList() {
		ALL.add(this);
	}

	/** Adds after every listener of the same or a lower priority (so registration order is kept inside a priority). */
	public synchronized void register(RegisteredListener listener) {
		int i = 0;
		while (i < listeners.size() && listeners.get(i).getPriority().compareTo(listener.getPriority()) <= 0)
			i++;
		listeners.add(i, listener);
		baked = listeners.toArray(new RegisteredListener[0]);
	}

	public synchronized void unregister(Plugin plugin) {
		if (listeners.removeIf(l -> l.getPlugin() == plugin))
			baked = listeners.toArray(new RegisteredListener[0]);
	}

	public RegisteredListener[] getRegisteredListeners() {
		return baked;
	}

	public static void unregisterAll(Plugin plugin) {
		for (HandlerList h : ALL)
			h.unregister(plugin);
	}
}
