/*
 * Tester command that spawns a vehicle at the sending player's location through the plugin
 * instance.
 */
package me.midelix.battleroyalex.commands.admin;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Customization;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class TestCommand extends SubCommand implements Listener {

    /**
     * The constructor calls initialize() right after the superclass setup, so any setup placed
     * there runs once per command object.
     */
    public TestCommand() {
        super("battleroyalex.tester", false, null);
        initialize();
    }

    public void initialize() {
    }

    @Override
    public boolean execute(BattleRoyaleX instance, Customization customization, CommandSender sender, String[] args) {
        Player player = (Player) sender;

        String message = "";
        // Words from args[1] onward are joined with single spaces, e.g. {x, "a", "b"} gives "a b".
        if (args.length >= 2) {
            message = args[1];
            for (int i = 2; i < args.length; i++) {
                message += " " + args[i];
            }
        }
        instance.spawnVehicle(player.getLocation());

        return true;
    }

}
