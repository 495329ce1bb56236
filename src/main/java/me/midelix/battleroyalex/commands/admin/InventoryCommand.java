/*
 * Adds a kit to an online player's owned-kit list. The words after the player name are joined with
 * spaces and lowercased to build the kit key. That key is checked against the plugin's kit map,
 * then added to the player's data, which is flagged for saving.
 */
package me.midelix.battleroyalex.commands.admin;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.PlayerData;
import me.midelix.battleroyalex.commands.SubCommand;
import me.midelix.battleroyalex.managers.Customization;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class InventoryCommand extends SubCommand
{
	public InventoryCommand()
	{
		super("battleroyalex.admin", true, "Give <Player> <Kit>");
	}

	@Override
	public boolean execute(BattleRoyaleX plugin, Customization c, CommandSender sender, String[] args)
	{
		if(args.length < 4 || !args[1].equalsIgnoreCase("Give"))
			return false;
		
		Player player = Bukkit.getPlayer(args[2]);
		if(player == null)
		{
			sender.sendMessage(c.prefix + "Couldn't find a player with that name! Player must be online for this command to work");
			return true;
		}
		
		// Multi-word names are rebuilt from the arguments: "Give Bob Iron Sword" gives the key
		// "iron sword", which must match a lowercase key in kits.
		String kitName = args[3].toLowerCase();
		for(int i = 4; i < args.length; i++)
			kitName += " " + args[i].toLowerCase();
		
		if(!BattleRoyaleX.getInstance().kits.containsKey(kitName))
		{
			sender.sendMessage(c.prefix + "Couldn't find an item with that name!");
			return true;
		}
		
		PlayerData pd = plugin.playerData.get(player.getName());
		if(pd.ownedKits.contains(kitName))
		{
			sender.sendMessage(c.prefix + "Player already owns that item!");
			return true;
		}
		
		// The grant is refused once the list holds exactly 54 kits.
		if(pd.ownedKits.size() == 54)
		{
			sender.sendMessage(c.prefix + "Player does not have enough space in inventory to receive this item!");
			return true;
		}
		
		pd.ownedKits.add(kitName);
		sender.sendMessage(c.prefix + "Player received the item successfully!");
		// The save flag is set only after the list has actually changed.
		pd.save = true;
		return true;
	}
}
