// Stand-in server (not Bukkit): remembers each plug-in's outgoing plugin-message channels.
package standin;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;

public class StandInMessenger implements Messenger {
	private final Map<Plugin, Set<String>> outgoing = new ConcurrentHashMap<>();

	@Override
	public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
		// Any channel name is stored; Bukkit checks its length and form.
		outgoing.computeIfAbsent(plugin, p -> ConcurrentHashMap.newKeySet()).add(channel);
	}

	public void unregisterOutgoingPluginChannel(Plugin plugin) {
		outgoing.remove(plugin);
	}

	@Override
	public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
		Set<String> s = outgoing.get(plugin);
		return s != null && s.contains(channel);
	}
}
