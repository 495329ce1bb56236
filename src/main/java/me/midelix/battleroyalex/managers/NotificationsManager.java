package me.midelix.battleroyalex.managers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import me.midelix.battleroyalex.BattleRoyaleX;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

/** A class that fetches and stores custom notifications from a website and then notifies players with permission {@link NotificationsManager#permission}, every {@link NotificationsManager#notificationInterval} milliseconds.
 */
public class NotificationsManager implements Listener {

    private boolean notificationAvailable;
    private volatile List<String> messages;
    private final String pluginName = "BattleRoyaleX";
    private final String permission = "battleroyalex.admin";
    private final String url = "https://notifications.example/";
    /**
     * 6 * 60 * 60 * 1000 = 21,600,000 ms, i.e. 6 hours.
     */
    private final long fetchInterval = 6 * 60 * 60 * 1000; //time in milliseconds
    private final long notificationInterval = 6 * 60 * 60 * 1000; //time in milliseconds
    private long lastCheck = 0;
    /**
     * Keyed by player name, so a renamed player counts as new.
     */
    private ConcurrentHashMap<String, Long> notifiedPlayers = new ConcurrentHashMap<>(); // a player will only be notified with this message every |notificationInterval| milliseconds

    public NotificationsManager(){
        messages = new ArrayList<>();

        Bukkit.getPluginManager().registerEvents(this, BattleRoyaleX.getInstance());
    }

    /**
     * Fetches raw text from {@link NotificationsManager#url} and then parses the received data
     *
     * The first line lists the enabled plugins ("enabled-plugins: ..."), every following line is a message
     */
    public void fetch(){
        // Set before the request, so a failed fetch is not retried until fetchInterval has passed.
        lastCheck = System.currentTimeMillis();
        try (BufferedReader stream = new BufferedReader(new InputStreamReader(new URL(url).openStream()))) {
            // Reset before parsing. If the first line does not list this plugin, the old messages
            // stay stored but are never sent.
            notificationAvailable = false;
            String firstLine = Objects.toString(stream.readLine(), "").replace("enabled-plugins: ", "").toLowerCase();
            if (firstLine.contains("all_plugins") || firstLine.contains(pluginName.toLowerCase()))
                notificationAvailable = true;
            if (!notificationAvailable) return;

            // The new messages are gathered apart and then swapped in, so a player being notified
            // meanwhile gets the whole old list.
            List<String> fetched = new ArrayList<>();
            String line;
            while ((line = stream.readLine()) != null) {
                fetched.add(ChatColor.translateAlternateColorCodes('&', line)
                        .replace("%permission%", permission)
                        .replace("%plugin%", pluginName));
            }
            messages = fetched;
        }
        catch (IOException ignored) {
            notificationAvailable = false;
        }
    }

    /**
     * Sends the message to the player if he hasn't been notified within the last <code>notificationInterval</code> milliseconds
     * @param player the player to send message to
     */
    public void notifyPlayer(Player player){
        // Unseen players default to 0, so their first check always passes.
        if (notificationAvailable && System.currentTimeMillis() - notifiedPlayers.getOrDefault(player.getName(), 0L) >= notificationInterval) {
            notifiedPlayers.put(player.getName(), System.currentTimeMillis());
            for (String message:messages)
                player.sendMessage(message);
        }
    }

    @EventHandler
    public void onPlayerJoinEvent(PlayerJoinEvent event){
        Player p = event.getPlayer();
        // Only players with the permission can trigger a fetch or receive messages.
        if (!p.hasPermission(permission)) return;

        // lastCheck is 0 only before the first fetch. The network request runs off the main
        // thread, and the player is notified after it finishes, in the same task.
        if (lastCheck==0 || System.currentTimeMillis()-lastCheck >= fetchInterval){
            // Set here too, so a second join before the task starts runs no second fetch.
            lastCheck = System.currentTimeMillis();
            new BukkitRunnable(){
                public void run(){
                    fetch();
                    notifyPlayer(p);
                }
            }.runTaskAsynchronously(BattleRoyaleX.getInstance());
        }
        else
            notifyPlayer(p);
    }
}
