/*
 * Switches a player in and out of an editing mode while the plugin runs in BungeeMode. A player
 * counted as playing is taken out through leave; anyone else is put back in through join, once a
 * lobby location exists.
 */
package me.midelix.battleroyalex.commands.admin;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Config;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.utils.Utils;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class EditModeCommand extends SubCommand {
    public EditModeCommand(){
        super("battleroyalex.admin", false, null);
    }

    public boolean execute(BattleRoyaleX plugin, Customization customization, CommandSender sender, String[] args){
        Player p = (Player)sender;

        if(!Config.getInstance().bungee_mode_enabled) {
            p.sendMessage(customization.prefix + "You must be in BungeeMode to use this command!");
            return true;
        }
        // Being in plugin.players means the player is playing, so leaving turns editing mode on and
        // joining turns it off.
        if(plugin.players.contains(p.getName())){
            p.sendMessage(customization.prefix + "You have " + ChatColor.GREEN + "enabled" + ChatColor.GRAY + " the editing mode!");
            String hub = Config.getInstance().bungee_mode_hub;
            // While leave(p, true) runs, the hub name is a random number instead of the configured
            // hub. The saved value is restored right after, so the setting itself is unchanged.
            Config.getInstance().bungee_mode_hub = String.valueOf(Utils.random.nextInt());
            plugin.leave(p, true);
            Config.getInstance().bungee_mode_hub = hub;
        }else{
            // join needs a lobby location, so without one the player gets the Lobby-Not-Set
            // message and stays in editing mode.
            if(plugin.lobbyLocation == null) {
                p.sendMessage(customization.messages.get("Lobby-Not-Set"));
                return true;
            }
            p.sendMessage(customization.prefix + "You have " + ChatColor.RED + "disabled" + ChatColor.GRAY + " the editing mode!");
            plugin.join(p);
        }
        return true;
    }

}
