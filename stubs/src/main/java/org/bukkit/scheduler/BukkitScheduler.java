// Stand-in for Bukkit's org.bukkit.scheduler.BukkitScheduler (delays and periods in ticks).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Bukkit declares many more methods, among them runTaskLaterAsynchronously and cancelTasks.
 */
public interface BukkitScheduler {
	int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);

	BukkitTask runTask(Plugin plugin, Runnable task);

	BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

	BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

	BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

	BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period);

	void cancelTask(int taskId);
}
