// Stand-in server (not Bukkit): sync tasks run in StandInServer.tick() by due tick then creation order; async ones on threads.
package standin;

import java.util.Comparator;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInScheduler implements BukkitScheduler {
	private static final ThreadFactory DAEMONS = r -> {
		Thread t = new Thread(r, "StandIn async task");
		t.setDaemon(true);
		return t;
	};
	private final StandInServer server;
	private final AtomicInteger ids = new AtomicInteger(1), pendingAsync = new AtomicInteger();
	private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
	private final PriorityQueue<Task> queue = new PriorityQueue<>(Comparator.comparingLong((Task t) -> t.due).thenComparingInt(t -> t.id));
	private final ExecutorService pool = Executors.newCachedThreadPool(DAEMONS);
	private final ScheduledExecutorService timers = Executors.newScheduledThreadPool(4, DAEMONS);

	public StandInScheduler(StandInServer server) {
		this.server = server;
	}

	/** A scheduled task; period -1 runs once. */
	private final class Task implements BukkitTask {
		final int id = ids.getAndIncrement();
		final Plugin owner;
		final Runnable body;
		final long period;
		long due;
		volatile boolean cancelled;
		Future<?> future;

		Task(Plugin owner, Runnable body, long delay, long period) {
			if (!owner.isEnabled())
				throw new IllegalPluginAccessException("Plugin attempted to register task while disabled");
			this.owner = owner;
			this.body = body;
			this.period = period < 0 ? -1 : Math.max(period, 1);
			this.due = server.getCurrentTick() + Math.max(delay, 1);
			tasks.put(id, this);
		}

		void run() {
			try {
				body.run();
			} catch (Throwable t) {
				StandInServer.error("Task #" + id + " for " + owner.getDescription().getFullName() + " generated an exception", t);
			}
		}

		@Override
		public int getTaskId() {
			return id;
		}

		@Override
		public void cancel() {
			cancelTask(id);
		}
	}

	/** Runs the sync tasks due at this tick (StandInServer.tick() calls it); tasks scheduled meanwhile wait for a later tick. */
	public void heartbeat(long tick) {
		while (true) {
			Task t;
			synchronized (queue) {
				t = queue.peek();
				if (t == null || t.due > tick)
					return;
				queue.poll();
			}
			if (t.cancelled)
				continue;
			t.run();
			if (t.period > 0 && !t.cancelled) {
				t.due = tick + t.period;
				synchronized (queue) {
					queue.add(t);
				}
			} else
				tasks.remove(t.id);
		}
	}

	private Task sync(Plugin plugin, Runnable r, long delay, long period) {
		Task t = new Task(plugin, r, delay, period);
		synchronized (queue) {
			queue.add(t);
		}
		return t;
	}

	/** Async: at once on the pool, or after delay ticks (and every period ticks) of 50 ms on a timer thread. */
	private Task async(Plugin plugin, Runnable r, long delay, long period) {
		// Unlike Bukkit, whose scheduler dispatches async tasks from the server tick, delays and
		// periods here follow the wall clock at 50 ms per tick, whether or not tick() is called.
		Task t = new Task(plugin, r, delay, period);
		if (t.period > 0) {
			t.future = timers.scheduleAtFixedRate(t::run, Math.max(delay, 0) * 50, t.period * 50, TimeUnit.MILLISECONDS);
			return t;
		}
		pendingAsync.incrementAndGet();
		Runnable once = () -> {
			try {
				if (!t.cancelled)
					t.run();
			} finally {
				if (tasks.remove(t.id) != null)
					pendingAsync.decrementAndGet();
			}
		};
		t.future = delay <= 0 ? pool.submit(once) : timers.schedule(once, delay * 50, TimeUnit.MILLISECONDS);
		return t;
	}

	/** Waits (up to the timeout) until no one-shot async task is pending or running; true if none is. For tests. */
	public boolean awaitAsync(long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (pendingAsync.get() > 0 && System.currentTimeMillis() < end)
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		return pendingAsync.get() == 0;
	}

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return sync(plugin, task, delay, -1).id;
	}

	@Override
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return sync(plugin, task, 0, -1);
	}

	@Override
	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return sync(plugin, task, delay, -1);
	}

	@Override
	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		return sync(plugin, task, delay, period);
	}

	@Override
	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		return async(plugin, task, 0, -1);
	}

	@Override
	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		return async(plugin, task, delay, period);
	}

	@Override
	public void cancelTask(int taskId) {
		Task t = tasks.remove(taskId);
		if (t == null)
			return;
		t.cancelled = true;
		if (t.future != null && t.future.cancel(false) && t.period < 0)
			pendingAsync.decrementAndGet();
	}

	public void cancelTasks(Plugin plugin) {
		for (Task t : tasks.values())
			if (t.owner == plugin)
				cancelTask(t.id);
	}

	/** Cancels every task and stops the threads. */
	public void shutdown() {
		for (Integer id : tasks.keySet())
			cancelTask(id);
		pool.shutdownNow();
		timers.shutdownNow();
	}
}
