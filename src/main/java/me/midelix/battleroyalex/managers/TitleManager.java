package me.midelix.battleroyalex.managers;

import io.puharesource.mc.titlemanager.api.v2.TitleManagerAPI;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.PlayerData;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * A class that manages the tasks related to titles/subtitles
 * <p>
 * titles are big messages sent at the center of a player's screen
 *<p>
 * actionBar is a message sent above the hotbar
 */
public class TitleManager {
    boolean titles;
    boolean actionBar;
    TitleManagerAPI api;

    private static TitleManager instance;

    public TitleManager(boolean titles, boolean actionBar){
        instance = this;
        // With both disabled, titles and actionBar stay false and api stays null.
        if (!titles && !actionBar) return; //titles and action bar both disabled

        this.titles = titles;
        // When the TitleManager plugin is enabled, action bar support comes from it, without the
        // reflection probe.
        if (Bukkit.getPluginManager().isPluginEnabled("TitleManager")) {
            // The plugin instance itself is cast to the API interface.
            api = (TitleManagerAPI) Bukkit.getServer().getPluginManager().getPlugin("TitleManager");
            this.actionBar = actionBar;
            Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + "Hooked into TitleManager!");
        }
        else { //TitleManager is not available
            try {
                // Reflection checks for Player.Spigot.sendMessage(ChatMessageType, BaseComponent).
                // If it is absent, actionBar stays false.
                Class<?> playerSpigotClass = Class.forName("org.bukkit.entity.Player$Spigot");
                playerSpigotClass.getMethod("sendMessage", ChatMessageType.class, BaseComponent.class); //checking if actionBar is supported in this version
                this.actionBar = actionBar;
            } catch (NoSuchMethodException | ClassNotFoundException e) {
                Bukkit.getConsoleSender().sendMessage(Customization.getInstance().prefix + "Action bar is not supported on this server!");
            }
        }
    }

    public static TitleManager getInstance() {
        return instance;
    }

    /**
     *
     * @param player who sent the message to
     * @param title the title to send to a player
     */
    public void sendTitle(Player player, String title){
        // The subtitle is left empty.
        this.sendTitle(player, title, "");
    }

    /**
     *
     * @param player who sent the message to
     * @param title the title to send to a player
     * @param subtitle the subtitle to send to a player
     */
    public void sendTitle(Player player, String title, String subtitle){
        if (!titles) return;

        if (api != null) api.sendTitle(player, title);
        else player.sendTitle(title, subtitle);
    }

    /**
     * Send a message to player's hotbar regardless of time passed since the last action bar message was sent
     *
     * @param player the player to send to
     * @param message the message to send
     * @param data the data of this player - for updating the last actionbar message
     */
    public void sendForcedActionBar(Player player, String message, PlayerData data){
        if (!actionBar) return;

        if (api != null) api.sendActionbar(player, message);
        else player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(message));
        // Stamped only after a message is actually sent, because the disabled case returns first.
        data.lastActionBarSent = System.currentTimeMillis();
    }

    /**
     * Send a message to player's hotbar if 1000 milliseconds have passed since the last action bar message was sent
     *
     * @param player the player to send to
     * @param message the message to send
     */
    public void sendSoftActionBar(Player player, String message){
        // Data is looked up by player name, so the player must already have an entry.
        PlayerData data = BattleRoyaleX.getInstance().playerData.get(player.getName());

        // Strictly more than 1000 ms must pass. A message at exactly 1000 ms is dropped.
        if (System.currentTimeMillis()-data.lastActionBarSent > 1000) { //checking if 1 second has passed since the last action bar was sent
            sendForcedActionBar(player, message, data);
        }
    }

    public boolean isActionBarEnabled(){
        return this.actionBar;
    }
}
