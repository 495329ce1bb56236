/*
 * Sends a /battleroyale call to one of a fixed table of subcommand objects, built once in the
 * constructor. onCommand looks up the lowercased first argument, rejects the call on permission or
 * sender type, runs execute, and falls back to sendUsage when execute returns false. sendHelp
 * walks the same table to print every entry the sender may use. Both listings take the usage text
 * and description lines from the subcommand, so a null usage prints the label alone.
 */
package me.midelix.battleroyalex.commands;

import java.util.LinkedHashMap;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.commands.admin.AddLocationCommand;
import me.midelix.battleroyalex.commands.admin.CoinsCommand;
import me.midelix.battleroyalex.commands.admin.CreateCommand;
import me.midelix.battleroyalex.commands.admin.DeleteCommand;
import me.midelix.battleroyalex.commands.admin.DeleteRouteCommand;
import me.midelix.battleroyalex.commands.admin.EditCommand;
import me.midelix.battleroyalex.commands.admin.EditModeCommand;
import me.midelix.battleroyalex.commands.admin.GenerateMapCommand;
import me.midelix.battleroyalex.commands.admin.GiveItemCommand;
import me.midelix.battleroyalex.commands.admin.HologramsCommand;
import me.midelix.battleroyalex.commands.admin.InventoryCommand;
import me.midelix.battleroyalex.commands.admin.ReloadCommand;
import me.midelix.battleroyalex.commands.admin.RemoveLocationCommand;
import me.midelix.battleroyalex.commands.admin.ResetCommand;
import me.midelix.battleroyalex.commands.admin.SetLobbyCommand;
import me.midelix.battleroyalex.commands.admin.SetModifierCommand;
import me.midelix.battleroyalex.commands.admin.SetRouteCommand;
import me.midelix.battleroyalex.commands.admin.SetSpectatorsAndMapCenterCommand;
import me.midelix.battleroyalex.commands.admin.StartCommand;
import me.midelix.battleroyalex.commands.admin.StopCommand;
import me.midelix.battleroyalex.commands.admin.TestCommand;
import me.midelix.battleroyalex.commands.admin.WorldManagerCommand;
import me.midelix.battleroyalex.commands.user.AutoJoinCommand;
import me.midelix.battleroyalex.commands.user.GUICommand;
import me.midelix.battleroyalex.commands.user.JoinCommand;
import me.midelix.battleroyalex.commands.user.LeaveCommand;
import me.midelix.battleroyalex.commands.user.ListCommand;
import me.midelix.battleroyalex.commands.user.RecipesCommand;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.utils.Enums;
import me.midelix.battleroyalex.utils.Utils;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Executor of /battleroyale (alias brx). args[0] picks the subcommand, in any case, and the whole
 * args array is handed to it unchanged.
 */
public class MainCommand implements CommandExecutor {
	// Labels are lowercase. Insertion order is the order of the help list. Some classes serve
	// several labels and read args[0] to tell them apart.
	private final LinkedHashMap<String,SubCommand> commands = new LinkedHashMap<>();

	/**
	 * If a label were put twice, the later object would replace the earlier one but keep the first
	 * position in the help list, since a LinkedHashMap keeps the original insertion order on
	 * re-put.
	 */
	public MainCommand() {
		//User commands
		commands.put("join", new JoinCommand());
		commands.put("leave", new LeaveCommand());
		commands.put("list", new ListCommand());
		commands.put("autojoin", new AutoJoinCommand());
		commands.put("gui", new GUICommand());
		commands.put("recipes", new RecipesCommand());
		
		//Admin commands
		commands.put("create", new CreateCommand());
		commands.put("delete", new DeleteCommand());
		commands.put("edit", new EditCommand());
		commands.put("editmode", new EditModeCommand());
		commands.put("reload", new ReloadCommand());
		commands.put("setlobby", new SetLobbyCommand());
		// One instance answers both labels. sendHelp iterates labels, not objects, so its usage
		// and description appear twice in the help, once under each label.
		SubCommand setSpectatorsAndMapCenter = new SetSpectatorsAndMapCenterCommand();
		commands.put("setspectators", setSpectatorsAndMapCenter);
		commands.put("setmapcenter", setSpectatorsAndMapCenter);
		commands.put("setroute", new SetRouteCommand());
		commands.put("deleteroute", new DeleteRouteCommand());
		// The same instance is stored under four labels, so the help shows it four times with
		// identical usage and description.
		SubCommand addLocation = new AddLocationCommand();
		commands.put("addvehiclespawn", addLocation);
		commands.put("addsupplydrop", addLocation);
		commands.put("addmapblip", addLocation);
		commands.put("addextractionpoint", addLocation);
		SubCommand removeLocation = new RemoveLocationCommand();
		commands.put("removevehiclespawn", removeLocation);
		commands.put("removesupplydrop", removeLocation);
		commands.put("removemapblip", removeLocation);
		commands.put("removeextractionpoint", removeLocation);
		commands.put("start", new StartCommand());
		commands.put("stop", new StopCommand());
		commands.put("coins", new CoinsCommand());
		commands.put("giveitem", new GiveItemCommand());
		commands.put("holograms", new HologramsCommand());
		commands.put("inventory", new InventoryCommand());
		commands.put("reset", new ResetCommand());
		commands.put("setmodifier", new SetModifierCommand());
		commands.put("generatemap", new GenerateMapCommand());
		commands.put("worldmanager", new WorldManagerCommand());
		commands.put("test", new TestCommand());
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		Customization c = Customization.getInstance();
		
		//No subcommand given: list the ones the sender may use
		if (args.length == 0) {
			sendHelp(sender);
			return true;
		}
		
		// Lowercasing lets "Join" and "JOIN" find the "join" key. sendUsage later prints this
		// lowercased form, not the text as typed.
		String subLabel = args[0].toLowerCase();
		SubCommand sub = commands.get(subLabel);
		// Every rejection returns true, so Bukkit never adds the command's own usage message on
		// top of the plugin's message.
		if (sub == null) {
			sender.sendMessage(c.messages.get("Unknown-Command"));
			return true;
		}
		
		// A null permission skips the check entirely, so such a subcommand runs for any sender
		// that passes the console check below.
		if (sub.getPermission() != null && !sender.hasPermission(sub.getPermission())) {
			sender.sendMessage(c.messages.get("No-Permission"));
			return true;
		}
		
		//Subcommands that don't allow the console cast the sender to Player without checking
		if (!sub.isConsoleAllowed() && !(sender instanceof Player)) {
			sender.sendMessage(c.prefix + "You must be a player to use this command");
			return true;
		}
		
		// execute is reached only after the permission and sender checks, so a player-only
		// subcommand always gets a Player here. A false result prints the usage; onCommand still
		// returns true.
		if (!sub.execute(BattleRoyaleX.getInstance(), c, sender, args))
			sendUsage(sender, c, subLabel, sub);
		return true;
	}

	/**
	 * For example, "/battleroyale addmapblip" with no arena prints "Usage: /battleroyale
	 * addmapblip <Arena>". No description lines follow, because AddLocationCommand passes no
	 * description.
	 */
	private void sendUsage(CommandSender sender, Customization c, String subLabel, SubCommand sub) {
		sender.sendMessage(c.prefix + "Usage: /battleroyale " + ChatColor.GREEN + subLabel + (sub.getUsage() == null ? "" : ChatColor.GRAY + " " + sub.getUsage()));
		for (String line : sub.getDescription())
			sender.sendMessage(c.prefix + ChatColor.AQUA + "- " + ChatColor.GRAY + line);
	}

	/**
	 * One random colour is picked per call and used for both rules and every bullet, so a single
	 * listing is uniform but the colour changes between calls.
	 */
	private void sendHelp(CommandSender sender) {
		ChatColor randomColor = Utils.getRandomColor();
		sender.sendMessage(randomColor + "" + ChatColor.STRIKETHROUGH + "------------" + ChatColor.YELLOW + " Battle Royale X " + randomColor + "" + ChatColor.STRIKETHROUGH + "------------");
		for (String subLabel : commands.keySet()) {
			SubCommand sub = commands.get(subLabel);
			// This is the same permission test onCommand applies. Console-only restrictions are
			// not checked here, so the console also sees player-only subcommands listed.
			if (sub.getPermission() != null && !sender.hasPermission(sub.getPermission()))
				continue;
			sender.sendMessage(randomColor + " - " + ChatColor.YELLOW + "/battleroyale " + subLabel + (sub.getUsage() == null ? "" : " " + sub.getUsage()));
			for (String line : sub.getDescription())
				sender.sendMessage(randomColor + "    " + Enums.SPECIAL_CHARACTER.ARROW + ChatColor.GREEN + " " + line);
		}
		sender.sendMessage(randomColor + "" + ChatColor.STRIKETHROUGH + "--------------------------------------");
	}
}
