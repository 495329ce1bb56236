package me.midelix.battleroyalex.shop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.midelix.battleroyalex.BattleRoyaleX;
import me.midelix.battleroyalex.PlayerData;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.managers.SoundsManager;
import me.midelix.battleroyalex.utils.Enums.Rarity;
import me.midelix.battleroyalex.utils.ItemStackBuilder;
import me.midelix.battleroyalex.utils.Utils;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Blocks of the Mystery-Box.block type in the lobby sell a random kit the player does not own yet,
 * for Mystery-Box.price coins. The rarity is drawn first, weighted by Mystery-Box.chances, then a
 * kit of that rarity.
 */
public class MysteryBox {
	private static MysteryBox instance;
	//Null when the box is disabled, so no block counts as a mystery box
	public Material type;
	//False when no kit can be won
	public boolean ready;
	public Inventory inventory;
	private int price;
	private HashMap<Rarity, Integer> chances = new HashMap<>();

	public MysteryBox() {
		instance = this;
		FileConfiguration config = BattleRoyaleX.getInstance().getConfig();
		price = config.getInt("Mystery-Box.price");
		for (Rarity rarity : Rarity.values())
			chances.put(rarity, config.getInt("Mystery-Box.chances." + rarity.name()));
		String block = config.getString("Mystery-Box.block");
		if (config.getBoolean("Mystery-Box.enabled") && block != null && !block.isEmpty())
			type = XMaterial.matchXMaterial(block).map(XMaterial::parseMaterial).orElse(null);
		for (Kit kit : BattleRoyaleX.getInstance().kits.values())
			if (chances.get(kit.rarity) > 0) ready = true;

		inventory = Bukkit.createInventory(null, 9, ChatColor.BLUE + "Mystery Box:");
		Utils.cageInventory(inventory, true);
		inventory.setItem(2, Customization.getInstance().items.get("Confirm"));
		inventory.setItem(4, new ItemStackBuilder(Material.ENDER_CHEST).setName(ChatColor.GOLD + "Mystery Box")
				.addLore(ChatColor.GRAY + "Win a random kit you don't own!", ChatColor.GRAY + "Price: " + ChatColor.GOLD + price + " coins").build());
		inventory.setItem(6, Customization.getInstance().items.get("Cancel"));
	}

	public static MysteryBox getInstance() {
		return instance;
	}

	/**
	 * The roll: checks the coins and the space left, then charges the price and gives the kit.
	 */
	public void open(Player player) {
		player.closeInventory();
		PlayerData data = BattleRoyaleX.getInstance().playerData.get(player.getName());
		if (data.getCoins(player) < price) {
			player.sendMessage(Customization.getInstance().messages.get("Not-Enough-Coins"));
			return;
		}
		//Same cap as buying in the shop
		if (data.ownedKits.size() >= 54) {
			player.sendMessage(Customization.getInstance().messages.get("Not-Enough-Space"));
			return;
		}
		//Only rarities that still hold a kit the player can win take part in the draw
		HashMap<String, Integer> rarities = new HashMap<>();
		for (Map.Entry<String, Kit> kit : BattleRoyaleX.getInstance().kits.entrySet())
			if (!data.ownedKits.contains(kit.getKey()) && chances.get(kit.getValue().rarity) > 0)
				rarities.put(kit.getValue().rarity.name(), chances.get(kit.getValue().rarity));
		if (rarities.isEmpty()) {
			player.sendMessage(Customization.getInstance().messages.get("Mystery-Box-Empty"));
			return;
		}
		String rarity = Utils.randomizeList(rarities);
		List<String> candidates = new ArrayList<>();
		for (Map.Entry<String, Kit> kit : BattleRoyaleX.getInstance().kits.entrySet())
			if (!data.ownedKits.contains(kit.getKey()) && kit.getValue().rarity.name().equals(rarity))
				candidates.add(kit.getKey());
		String won = candidates.get(Utils.random.nextInt(candidates.size()));

		data.removeCoins(player, price);
		data.ownedKits.add(won);
		if (data.lobbyScoreboard != null)
			data.lobbyScoreboard.update(player, null, "coins", data.getCoins(player));
		player.sendMessage(Customization.getInstance().messages.get("Mystery-Box-Win").replace("%item%", BattleRoyaleX.getInstance().kits.get(won).name));
		player.playSound(player.getLocation(), SoundsManager.NOTE_PLING, 1, 1);
	}
}
