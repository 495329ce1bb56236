// Stand-in for Bukkit's org.bukkit.event.Event (only the members BattleRoyaleX and the stand-in call).
package org.bukkit.event;

public abstract class Event {
	private final boolean async;

	public Event() {
		this(false);
	}

	public Event(boolean isAsync) {
		this.async = isAsync;
	}

	public String getEventName() {
		return getClass().getSimpleName();
	}

	public final boolean isAsynchronous() {
		return async;
	}

	public abstract HandlerList getHandlers();
}
