// Stand-in for Bukkit's org.bukkit.plugin.messaging.Messenger (outgoing channels only, as BattleRoyaleX uses them).
package org.bukkit.plugin.messaging;

import org.bukkit.plugin.Plugin;

public interface Messenger {
	void registerOutgoingPluginChannel(Plugin plugin, String channel);

	boolean isOutgoingChannelRegistered(Plugin plugin, String channel);
}
