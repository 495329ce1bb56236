// Stand-in for Bukkit's org.bukkit.plugin.RegisteredListener: one handler method of one listener in a HandlerList.
package org.bukkit.plugin;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/**
 * Unlike Bukkit, there is no getListener or isIgnoringCancelled accessor.
 */
public class RegisteredListener {
	private final Listener listener;
	private final EventExecutor executor;
	private final EventPriority priority;
	private final Plugin plugin;
	private final boolean ignoreCancelled;

	public RegisteredListener(Listener listener, EventExecutor executor, EventPriority priority, Plugin plugin, boolean ignoreCancelled) {
		this.listener = listener;
		this.executor = executor;
		this.priority = priority;
		this.plugin = plugin;
		this.ignoreCancelled = ignoreCancelled;
	}

	public Plugin getPlugin() {
		return plugin;
	}

	public EventPriority getPriority() {
		return priority;
	}

	public void callEvent(Event event) throws EventException {
		if (ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled())
			return;
		executor.execute(listener, event);
	}
}
