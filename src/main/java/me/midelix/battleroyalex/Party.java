package me.midelix.battleroyalex;

import java.util.ArrayList;

import me.midelix.battleroyalex.managers.Config;
import me.midelix.battleroyalex.managers.Customization;
import me.midelix.battleroyalex.utils.Enums.PartyPrivacy;
import me.midelix.battleroyalex.utils.ItemStackBuilder;
import me.midelix.battleroyalex.utils.Utils;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * A group of lobby players who join arenas together, in one team. Only the leader may queue,
 * invite, kick and hand over the lead. A PUBLIC party is open to anyone, an INVITE party only to
 * players invited in the last Party-Invitation-Length seconds.
 */
public class Party {
	public String leaderName;
	public ArrayList<String> players = new ArrayList<>();
	public ArrayList<String> invited = new ArrayList<>();
	public PartyPrivacy privacy = PartyPrivacy.INVITE;
	//Settings menu: privacy (slot 1), members (3), invite (5) and leave (7)
	public Inventory gui;
	//Members menu: one head per member and Back
	public Inventory playersInventory;
	//Page and slot of this party in BattleRoyaleX.partySelector, set by updatePartiesInventory
	public int id, slot;
	private int maxSlots;

	/**
	 * The caller sets the leader's PlayerData.party and adds the party to BattleRoyaleX.parties.
	 */
	public Party(Player leader, int maxSlots) {
		this.leaderName = leader.getName();
		this.maxSlots = maxSlots;
		players.add(leader.getName());

		gui = Bukkit.createInventory(null, 9, Customization.getInstance().inventories.get("Party-Settings"));
		Utils.cageInventory(gui, true);
		gui.setItem(1, getPrivacyItem());
		gui.setItem(3, new ItemStackBuilder(Material.CHEST).setName(ChatColor.GREEN + "Players").addLore(ChatColor.GRAY + "Click to see the members!").build());
		gui.setItem(5, new ItemStackBuilder(Material.ENDER_CHEST).setName(ChatColor.AQUA + "Invite").addLore(ChatColor.GRAY + "Click to invite players!").build());
		gui.setItem(7, new ItemStackBuilder(Material.TNT).setName(ChatColor.RED + "Leave").addLore(ChatColor.GRAY + "Click to leave the party!").build());

		playersInventory = Bukkit.createInventory(null, Utils.getInventorySize(maxSlots + 9), Customization.getInstance().inventories.get("Party-Players"));
		Utils.cageInventory(playersInventory, true);
		playersInventory.setItem(playersInventory.getSize() - 5, Customization.getInstance().items.get("Back"));
		updatePlayers();
	}

	private ItemStack getPrivacyItem() {
		return new ItemStackBuilder(XMaterial.ENDER_EYE.parseItem()).setName(ChatColor.YELLOW + "Privacy: " + (privacy == PartyPrivacy.PUBLIC ? ChatColor.GREEN + "Public" : ChatColor.RED + "Invite only"))
				.addLore(ChatColor.GRAY + "Click to change it!").build();
	}

	public void setPrivacy(PartyPrivacy privacy) {
		this.privacy = privacy;
	}

	/**
	 * Redraws the privacy item and the party's entry in the party selector, a head named
	 * "<leader>'s party".
	 */
	public void updateItem() {
		gui.setItem(1, getPrivacyItem());
		ItemStack item = new ItemStackBuilder(Utils.getSkull(leaderName, ChatColor.AQUA + leaderName + "'s party"))
				.addLore(ChatColor.GRAY + "Players: " + ChatColor.WHITE + players.size() + "/" + maxSlots, ChatColor.GRAY + "Privacy: " + ChatColor.WHITE + privacy.name()).build();
		BattleRoyaleX.getInstance().partySelector.setItem(id, slot, item);
	}

	/**
	 * Redraws the member heads, named after the members, the leader first.
	 */
	public void updatePlayers() {
		for (int i = 0; i < maxSlots && i < playersInventory.getSize() - 9; i++) {
			if (i >= players.size()) {
				playersInventory.setItem(i, Customization.getInstance().items.get("Pane"));
				continue;
			}
			String name = players.get(i);
			ItemStack head = Utils.getSkull(name, ChatColor.AQUA + name);
			if (name.equals(leaderName)) head = new ItemStackBuilder(head).addLore(ChatColor.GOLD + "Leader").build();
			playersInventory.setItem(i, head);
		}
	}

	/**
	 * The invitation expires after Party-Invitation-Length seconds.
	 */
	public void invite(Player player) {
		String name = player.getName();
		invited.add(name);
		player.sendMessage(Customization.getInstance().messages.get("Party-Invite").replace("%player%", leaderName));
		sendMessage(Customization.getInstance().messages.get("Party-Invite-Sent").replace("%player%", name));
		new BukkitRunnable() {
			@Override
			public void run() {
				invited.remove(name);
			}
		}.runTaskLater(BattleRoyaleX.getInstance(), Config.getInstance().partyInvitationLength * 20L);
	}

	public void join(Player player) {
		PlayerData data = BattleRoyaleX.getInstance().playerData.get(player.getName());
		if (data.party != null) return;//Already in a party
		//A party that is in an arena (or left the lobby) takes nobody
		if (!BattleRoyaleX.getInstance().lobbyPlayers.contains(leaderName)) {
			player.sendMessage(Customization.getInstance().messages.get("Invalid-Party"));
			return;
		}
		if (players.size() >= maxSlots) {
			player.sendMessage(Customization.getInstance().messages.get("Party-Full"));
			return;
		}
		if (privacy == PartyPrivacy.INVITE && !invited.contains(player.getName())) {
			player.sendMessage(Customization.getInstance().messages.get("Party-Not-Invited"));
			return;
		}
		invited.remove(player.getName());
		players.add(player.getName());
		data.party = this;
		sendMessage(Customization.getInstance().messages.get("Party-Join").replace("%player%", player.getName()));
		updateItem();
		updatePlayers();
		player.openInventory(gui);
	}

	/**
	 * A leaving leader hands the lead to the oldest member. The last member leaving disbands the
	 * party.
	 */
	public void leave(Player player) {
		sendMessage(Customization.getInstance().messages.get("Party-Leave").replace("%player%", player.getName()));
		players.remove(player.getName());
		PlayerData data = BattleRoyaleX.getInstance().playerData.get(player.getName());
		if (data != null) data.party = null;
		//The party menus are of no use to them any more
		player.closeInventory();
		if (players.isEmpty()) {
			BattleRoyaleX.getInstance().parties.remove(this);
			BattleRoyaleX.getInstance().updatePartiesInventory();
			return;
		}
		if (leaderName.equals(player.getName())) {
			leaderName = players.get(0);
			sendMessage(Customization.getInstance().messages.get("Party-New-Leader").replace("%player%", leaderName));
		}
		updateItem();
		updatePlayers();
	}

	public void kick(Player player) {
		player.sendMessage(Customization.getInstance().messages.get("Party-Kick"));
		leave(player);
	}

	public void setLeader(Player player) {
		leaderName = player.getName();
	}

	/**
	 * Sends the message to every online member.
	 */
	public void sendMessage(String message) {
		for (Player player : Utils.getPlayers(players))
			player.sendMessage(message);
	}
}
