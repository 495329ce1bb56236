package me.midelix.battleroyalex.utils;

import java.util.ArrayList;
import java.util.List;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.managers.Config;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.managers.FilesManager;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Sends the messages of broadcaster.yml, one after another, to every player inside the plugin,
 * one message every Config.broadcasterSendEvery ticks.
 */
public class Broadcaster {
	private static Broadcaster instance;
	public List<String> messages = new ArrayList<>();
	private BukkitTask task;
	private int next;

	/**
	 * Runs before the files, customization and config are loaded, so it only registers the
	 * instance. loadMessages() does the rest.
	 */
	public Broadcaster() {
		instance = this;
	}

	public static Broadcaster getInstance() {
		return instance;
	}

	/**
	 * Reads broadcaster.yml and (re)starts the task. Called from mainSetup, so a reload picks up
	 * new messages and a new interval. An empty list or an interval of 0 sends nothing.
	 */
	public void loadMessages() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		messages = new ArrayList<>();
		for (String message : FilesManager.getInstance().getConfig("broadcaster.yml").getStringList("Messages"))
			messages.add(ChatColor.translateAlternateColorCodes('&', message));
		next = 0;
		
		int every = Config.getInstance().broadcasterSendEvery;
		if (messages.isEmpty() || every <= 0)
			return;
		
		task = new BukkitRunnable() {
			@Override
			public void run() {
				if (next >= messages.size())
					next = 0;
				String message = Customization.getInstance().prefix + messages.get(next++);
				for (Player player : Utils.getPlayers(BattleRoyaleX.getInstance().players))
					player.sendMessage(message);
			}
		}.runTaskTimer(BattleRoyaleX.getInstance(), every, every);
	}
}
